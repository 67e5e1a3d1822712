/*
 * Drives the line list screen end to end against the transit server started through AppDriver.
 * Most tests start the server, seed the favourites database or the start counter in shared
 * preferences, launch to LineSearchActivity and then read the rows back through
 * AppDriver.shownLines. The tests cover the list with its favourite stars, the favourites database
 * upgrade, text filtering, the two-pin map dialog and its coordinate search, the rating prompt on
 * certain start counts, and the intent sent when a row is tapped. The helpers at the end type into
 * the search box, call the map's click listener directly, and read or write the start counter.
 */
package com.jalritix.antalyatt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalritix.antalyatt.model.LineData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.TransitData;

/** J3-J7: the line list, its text filter, the two-point map search, the rating prompt and opening a line. */
@RunWith(RobolectricTestRunner.class)
public class LinesJobsTest extends TransitServerFixture {

    // stations of the stand-in's data: Müze and Işıklar lie on TB23 and TR02
    private static final LatLng MUZE = new LatLng(36.88510, 30.68010);
    /**
     * Second station point; pinned as B in the map search, it gives the same two lines as MUZE.
     */
    private static final LatLng ISIKLAR = new LatLng(36.88340, 30.70980);
    /**
     * A point with no line near it; in the map test it is tapped as A and then replaced, and in
     * the next test it is one end of a search that finds nothing.
     */
    private static final LatLng SEA = new LatLng(36.80000, 30.60000);

    // ---------------------------------------------------------------- J3 line list

    @Test
    public void lineListShowsEveryServerLineDecodedWithStationsAndFavouriteStars() throws Exception {
        // Favourites are seeded before the activity starts, so the loaded rows can carry their
        // stars.
        server = AppDriver.startServer();
        FavoritesDatabaseHelper favorites = new FavoritesDatabaseHelper(AppDriver.app());
        // Arguments are line id, name and type, matching the TR02 extras checked in the row-tap
        // test (id 3, type 2).
        favorites.toggleLineFavorite(3, "TR02", 2);
        favorites.toggleLineFavorite(4, "TB40", 1);

        LineSearchActivity lineList = AppDriver.startToLineList();

        // Each row reads the line name and its detail joined by " | ", in server order; comparing
        // whole lists checks order and count together.
        List<String> expected = new ArrayList<String>();
        for (TransitData.Line line : server.getData().lines()) {
            expected.add(line.name() + " | " + line.detail());
        }
        assertEquals(expected, AppDriver.shownLines(lineList));
        for (int i = 0; i < server.getData().lines().size(); i++) {
            TransitData.Line line = server.getData().lines().get(i);
            // The activity's lines list holds the decoded LineData in row order, so index i pairs
            // the server line, its data and its row.
            LineData shown = (LineData) lineList.lines.get(i);
            assertEquals(line.id(), shown.getId());
            assertEquals(line.stationNames(), shown.getStations());
            // Only the two lines toggled above should be starred; the line name is the assertion
            // message, so a failure names the line.
            boolean favourite = line.name().equals("TR02") || line.name().equals("TB40");
            assertEquals(line.name(), favourite, shown.isFavorite());
            // starShown renders the row and checks its star image, so this covers the adapter as
            // well as the data flag.
            assertEquals(line.name(), favourite, starShown(lineList, i));
        }
    }

    @Test
    public void aNewerDatabaseVersionDropsTheOldFavouritesAndKeepsTheNewOnes() throws Exception {
        // Builds Favorites.db by hand at version 18 with one TR02 row, so the helper opens an
        // existing file instead of creating one.
        SQLiteDatabase old = AppDriver.app().openOrCreateDatabase("Favorites.db", Context.MODE_PRIVATE, null);
        old.execSQL("create table LineFavorites(ID integer primary key autoincrement,LineID integer,LineName text not null,LineType TINYINT)");
        old.execSQL("insert into LineFavorites(LineID,LineName,LineType) values(3,'TR02',2)");
        old.setVersion(18);
        old.close();

        FavoritesDatabaseHelper favorites = new FavoritesDatabaseHelper(AppDriver.app());
        // No favourites come back, so the TR02 row written by hand does not survive the helper's
        // opening of the old file.
        assertTrue(favorites.getAllLineFavorites().isEmpty());
        favorites.toggleLineFavorite(4, "TB40", 1);
        // Closing and reading through a fresh helper shows that the TB40 toggle was written to the
        // file.
        favorites.close();
        assertEquals(Set.of("TB40"), new FavoritesDatabaseHelper(AppDriver.app()).getAllLineFavorites());
    }

    // ---------------------------------------------------------------- J4 filter

    @Test
    public void typingFiltersByNameThenDetailThenStationsAndFavouriteWords() throws Exception {
        server = AppDriver.startServer();
        new FavoritesDatabaseHelper(AppDriver.app()).toggleLineFavorite(3, "TR02", 2);
        LineSearchActivity lineList = AppDriver.startToLineList();
        // A row matched outside its name gets a new line, the linedetailmatched text and a space,
        // then the matched stops joined by " - ", as the "ka" case shows for TB11.
        String matched = "\n" + lineList.getString(R.string.linedetailmatched) + " ";

        // "TB" matches by name; TR02 drops out and the order still follows the server list.
        type(lineList, "TB");
        assertEquals(Arrays.asList("TB11 | Otogar - Kalekapısı", "TB23 | Konyaaltı Sahil - Lara Plajı",
                "TB40 | Havalimanı - Kalekapısı"), AppDriver.shownLines(lineList));

        // case and surrounding blanks do not matter
        type(lineList, "  tr02 ");
        assertEquals(Arrays.asList("TR02 | Meltem - Zerdalilik"), AppDriver.shownLines(lineList));

        // detail match (TB11, TB40) and station-only match (TB23), each with its matched stops
        type(lineList, "ka");
        // Every matching stop is listed, not only the first: TB11 shows both Kapalı Yol and
        // Kalekapısı.
        assertEquals(Arrays.asList(
                "TB11 | Otogar - Kalekapısı" + matched + "Kapalı Yol - Kalekapısı",
                "TB23 | Konyaaltı Sahil - Lara Plajı" + matched + "Kalekapısı",
                "TR02 | Meltem - Zerdalilik" + matched + "Kalekapısı",
                "TB40 | Havalimanı - Kalekapısı" + matched + "Kalekapısı"), AppDriver.shownLines(lineList));

        // A stop name with a non-ASCII letter matches as typed, giving the two lines that pass
        // Müze.
        type(lineList, "Müze");
        assertEquals(Arrays.asList("TB23 | Konyaaltı Sahil - Lara Plajı" + matched + "Müze",
                "TR02 | Meltem - Zerdalilik" + matched + "Müze"), AppDriver.shownLines(lineList));

        // Each favourite word, in any case and with a trailing blank, lists only the TR02
        // favourite seeded above, so it works as a filter rather than as a text match.
        for (String word : new String[]{"favorites", "Favorite", "FAVORILER", "favori "}) {
            type(lineList, word);
            assertEquals(word, Arrays.asList("TR02 | Meltem - Zerdalilik"), AppDriver.shownLines(lineList));
        }

        // Text that matches nothing leaves the list empty instead of falling back to every line.
        type(lineList, "xyz");
        assertTrue(AppDriver.shownLines(lineList).isEmpty());

        // clearing the text lists every line again, without the old matched stops
        type(lineList, "");
        assertEquals(server.getData().lines().size(), AppDriver.shownLines(lineList).size());
        // Index 1 is TB23, and its row carries no matched-stop suffix left over from the earlier
        // filters.
        assertEquals("TB23 | Konyaaltı Sahil - Lara Plajı", AppDriver.shownLines(lineList).get(1));
    }

    // ---------------------------------------------------------------- J5 map search

    @Test
    public void mapDialogPinsAAndBAndListsTheLinesNearBothPoints() throws Exception {
        server = AppDriver.startServer();
        // A last known GPS location is set on the shadow LocationManager before the activity
        // starts, so the dialog's my-location button can become enabled.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.8841);
        here.setLongitude(30.7056);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LineSearchActivity lineList = AppDriver.startToLineList();
        // The dialog already exists as a field on the activity, so the test holds it and checks
        // isShowing directly.
        Dialog dialog = lineList.mapDialog;

        lineList.findViewById(R.id.btn_searchSetOnMap).performClick();
        assertTrue(dialog.isShowing());
        // OK stays disabled until both pins are placed.
        assertFalse(dialog.findViewById(R.id.bntds_Ok).isEnabled());

        // my location: the button is enabled once the map knows it, and centres the map there
        AppDriver.waitUntil(() -> dialog.findViewById(R.id.bntds_MyLoc).isEnabled(), 5000);
        dialog.findViewById(R.id.bntds_MyLoc).performClick();
        // The camera update is read back from the activity's map object, and its target must equal
        // the seeded location to within 1e-9.
        CameraUpdate camera = lineList.googleMap.getLastCameraUpdate();
        assertEquals(36.8841, camera.target.latitude, 1e-9);
        assertEquals(30.7056, camera.target.longitude, 1e-9);

        // B first: its pin alone does not enable OK
        dialog.findViewById(R.id.bntds_b).performClick();
        // tapMap places the pin for whichever of A or B is currently selected.
        tapMap(lineList, ISIKLAR);
        assertFalse(dialog.findViewById(R.id.bntds_Ok).isEnabled());
        dialog.findViewById(R.id.bntds_a).performClick();
        tapMap(lineList, SEA);
        tapMap(lineList, MUZE); // a second tap moves pin A
        assertTrue(dialog.findViewById(R.id.bntds_Ok).isEnabled());
        // Two markers, not three, because the SEA tap was replaced; B comes first because it was
        // placed first, and each pin has its own icon.
        List<Marker> pins = lineList.googleMap.getMarkers();
        assertEquals(2, pins.size());
        assertEquals(R.drawable.markerlocb, pins.get(0).getIconResourceId());
        assertEquals(ISIKLAR, pins.get(0).getPosition());
        assertEquals(R.drawable.markerloca, pins.get(1).getIconResourceId());
        assertEquals(MUZE, pins.get(1).getPosition());

        dialog.findViewById(R.id.bntds_Ok).performClick();
        // The dialog closes only after the search reply arrives, so this wait covers the request.
        AppDriver.waitUntil(() -> !dialog.isShowing(), 10000);

        assertEquals(Arrays.asList("TB23 | Konyaaltı Sahil - Lara Plajı", "TR02 | Meltem - Zerdalilik"),
                AppDriver.shownLines(lineList));
        // The query sends A's coordinates as start and B's as end, not the order in which the pins
        // were placed.
        assertTrue(server.getRequestLog().contains("GET /api/Lines/SearchWithCoordinate?StartLat=36.8851"
                + "&StartLng=30.6801&EndLat=36.8834&EndLng=30.7098"));
        // While map results are shown, the button stays selected and the text box is disabled, so
        // typing cannot replace them.
        assertTrue(lineList.findViewById(R.id.btn_searchSetOnMap).isSelected());
        assertFalse(lineList.findViewById(R.id.txtSearchLines).isEnabled());

        // the button toggles back to text search: every line again
        lineList.findViewById(R.id.btn_searchSetOnMap).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(lineList.findViewById(R.id.btn_searchSetOnMap).isSelected());
        assertTrue(lineList.findViewById(R.id.txtSearchLines).isEnabled());
        assertEquals(server.getData().lines().size(), AppDriver.shownLines(lineList).size());
    }

    @Test
    public void mapSearchWithoutLinesOrServerKeepsDialogAndReopeningClearsPins() throws Exception {
        // Both points lie where no line runs; the empty result and then a failed request must each
        // keep the dialog open with a toast.
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        Dialog dialog = lineList.mapDialog;
        lineList.findViewById(R.id.btn_searchSetOnMap).performClick();
        // A is selected when the dialog opens, so the first tap places A without pressing its
        // button.
        tapMap(lineList, SEA);
        dialog.findViewById(R.id.bntds_b).performClick();
        tapMap(lineList, new LatLng(36.80000, 30.61000));

        dialog.findViewById(R.id.bntds_Ok).performClick();
        // The toast is the only sign that the search finished, so the test polls for its text.
        AppDriver.waitUntil(() -> lineList.getString(R.string.toast_nolinefound)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(dialog.isShowing());
        // After an empty result the progress bar is hidden again and the list behind the dialog
        // still shows every line.
        assertEquals(android.view.View.INVISIBLE,
                dialog.findViewById(R.id.progressbar_searchlocation).getVisibility());
        assertEquals(server.getData().lines().size(), AppDriver.shownLines(lineList).size());

        // With the server stopped, the same OK press fails and gives the general error toast
        // instead.
        server.stop();
        dialog.findViewById(R.id.bntds_Ok).performClick();
        AppDriver.waitUntil(() -> lineList.getString(R.string.toast_anerroroccured)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.bntds_Close).performClick();
        assertFalse(dialog.isShowing());
        lineList.findViewById(R.id.btn_searchSetOnMap).performClick();
        assertTrue(dialog.isShowing());
        // Reopening starts with no markers, OK disabled and A selected, whatever pins were placed
        // before.
        assertTrue(lineList.googleMap.getMarkers().isEmpty());
        assertFalse(dialog.findViewById(R.id.bntds_Ok).isEnabled());
        assertTrue(dialog.findViewById(R.id.bntds_a).isSelected());
        assertFalse(dialog.findViewById(R.id.bntds_b).isSelected());
    }

    // ---------------------------------------------------------------- J6 rating prompt

    @Test
    public void seventhStartAsksForRatingAndRatingOpensStorePageAndStopsPrompts() throws Exception {
        server = AppDriver.startServer();
        // Each start adds one to the counter, so from 6 this start is the seventh.
        setStartCount(6);

        LineSearchActivity lineList = AppDriver.startToLineList();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(lineList.getString(R.string.rateapp), dialogText(prompt, R.id.customAppCloseDialogText));
        // On this first ask the No button reads ratelater.
        assertEquals(lineList.getString(R.string.ratelater), dialogText(prompt, R.id.btnCustomAppCloseDialogNo));
        prompt.findViewById(R.id.btnCustomAppCloseDialogYes).performClick();

        // Yes starts a view intent for the app's store page and finishes the list activity.
        Intent store = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalritix.antalyatt", store.getDataString());
        // Rating sets the counter to 14, past the thirteenth start where the prompt would ask
        // again.
        assertEquals(14, startCount());
        assertTrue(lineList.isFinishing());

        AppDriver.startToLineList();
        assertEquals(15, startCount());
        // The next start raises the counter to 15 and shows no further dialog, so only the first
        // prompt has been shown across both starts.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void onlyThirteenthStartAsksAgainWithLastTextAndNeverJustCloses() throws Exception {
        server = AppDriver.startServer();
        // Going from 7 to 8 shows no dialog, so the prompt is tied to particular counts.
        setStartCount(7);
        AppDriver.startToLineList();
        assertEquals(8, startCount());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // From 12 this start is the thirteenth, which asks with the last text and a never button.
        setStartCount(12);
        LineSearchActivity lineList = AppDriver.startToLineList();

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(lineList.getString(R.string.rateapplast), dialogText(prompt, R.id.customAppCloseDialogText));
        assertEquals(lineList.getString(R.string.ratenever), dialogText(prompt, R.id.btnCustomAppCloseDialogNo));
        assertEquals(lineList.getString(R.string.rateit), dialogText(prompt, R.id.btnCustomAppCloseDialogYes));
        prompt.findViewById(R.id.btnCustomAppCloseDialogNo).performClick();

        // Never dismisses the prompt without leaving the list or opening the store, and the
        // counter stays at 13.
        assertFalse(prompt.isShowing());
        assertFalse(lineList.isFinishing());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertEquals(13, startCount());
    }

    // ---------------------------------------------------------------- J7 open a line

    @Test
    public void tappingARowOpensLineInfoWithThatRowsLine() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        type(lineList, "Işıklar"); // TB23, TR02, TB40: the second row is TR02

        ListView list = (ListView) lineList.findViewById(R.id.listLines);
        // The row view for position 1 is built from the adapter and passed with the position and
        // item id to the list's click handling.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));

        Intent open = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(LineInfoActivity.class.getName(), open.getComponent().getClassName());
        TransitData.Line tr02 = server.getData().line(3);
        assertEquals(3, open.getIntExtra("ChoosenLineId", -1));
        assertEquals("TR02", open.getStringExtra("ChoosenLineName"));
        assertEquals(2, open.getIntExtra("ChoosenLineType", -1));
        assertArrayEquals(tr02.stationNames().toArray(new String[0]),
                open.getStringArrayExtra("ChoosenLineStations"));
        // Opening a line also finishes the list activity.
        assertTrue(lineList.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static void type(LineSearchActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.txtSearchLines)).setText(text);
    }

    private static void tapMap(LineSearchActivity activity, LatLng point) {
        // Calls the listener the activity registered on its map object, so a tap is simulated
        // without any touch events.
        activity.googleMap.getOnMapClickListener().onMapClick(point);
    }

    private static boolean starShown(LineSearchActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listLines);
        // A row's star counts as shown when its image view has a non-null drawable.
        return ((ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.imgLineFavorites))
                .getDrawable() != null;
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void setStartCount(int count) {
        // Writes the start counter kept in AppPreferences under AppLoginCount; commit writes
        // synchronously, so the next start reads the new value.
        AppDriver.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).edit()
                .putInt("AppLoginCount", count).commit();
    }

    private static int startCount() {
        // Reads the same counter, giving 0 when it was never set.
        return AppDriver.app().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
                .getInt("AppLoginCount", 0);
    }
}
