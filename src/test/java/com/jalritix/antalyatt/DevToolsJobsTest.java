/*
 * Tests two developer tools that the tests switch on themselves. The first is the route completer,
 * reached from line info's Dev button, which reverse-geocodes stations and drawn route points into
 * street names, lists them as checkboxes and posts the checked ones. The second is the map's dev
 * mode, where taps place points that are grouped into routes and posted. A Geocoder shadow answers
 * from a static map keyed by coordinates rounded to 5 decimals, which is cleared before each test.
 * openStarted sets useGeocoder or devMode on the activity object after it is built but before it
 * is set up, and the checks read markers and camera updates on the map, alert dialogs, and the
 * posts the stub server records.
 */
package com.jalritix.antalyatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalritix.antalyatt.model.NearbyStop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.server.TransitServer;

/** J24 missing-station finder and route completer, J25 map dev mode; both switched on by the tests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevToolsJobsTest.StreetGeocoder.class)
public class DevToolsJobsTest extends TransitServerFixture {

    /**
     * The reverse geocoder of these tests. Robolectric's ShadowGeocoder keeps its answers per
     * instance, and the app makes its Geocoders in local variables, so the answers are kept here:
     * a street per coordinate (5 decimals); other points get an address without street, or none
     * while answering is off.
     */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Keys come from key(), so a point matches only when both coordinates agree to 5 decimals.
         */
        static final Map<String, String> streets = new HashMap<String, String>();
        /**
         * This is volatile because the tests change it on the main thread while the app's
         * geocoding may read it on another thread.
         */
        static volatile boolean answering = true;

        @Implementation
        protected static boolean isPresent() {
            // Reporting the geocoder as present keeps the app on its geocoding path.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<Address>();
            String street = streets.get(key(latitude, longitude));
            // With answering on, every point gets one address, whose street is null when the point
            // is unknown; with it off, only known points answer and unknown ones get an empty
            // list.
            if (answering || street != null) {
                Address address = new Address(Locale.getDefault());
                address.setThoroughfare(street);
                found.add(address);
            }
            return found;
        }
    }

    @Before
    public void noStreets() {
        // These fields are static, so they would carry over from one test to the next without this
        // reset.
        StreetGeocoder.streets.clear();
        StreetGeocoder.answering = true;
    }

    // ------------------------------------------------------------------ J24

    @Test
    public void finderListsStreetsBetweenStationsAndOkPostsTheCheckedOnes() throws Exception {
        // The server is started on port 80 here and the app is pointed at it directly, rather than
        // through AppDriver.startServer.
        server = new TransitServer();
        server.start(80);
        AppDriver.app().baseUrl = server.getBaseUrl();
        // TB11 out: Otogar, 36.913,30.672, Dokuma, 36.904,30.688, 36.9015,30.693, Kapalı Yol,
        // 36.895,30.701, Şarampol, Kalekapısı; back the same way from stops a few metres across the
        // road, which name no street. The finder takes the end streets of a pair at its two
        // stations, and scans the drawn points from the first station up to the second.
        streets("36.91720,30.66590", "Kemer Yolu", "36.91300,30.67200", "Namık Kemal Cd.",
                "36.90860,30.67970", "Gazi Blv.", "36.90400,30.68800", "Gazi Blv.",
                "36.90150,30.69300", "Kapalı Yol Cd.", "36.89960,30.69720", "Kapalı Yol Cd.",
                "36.89500,30.70100", "Kazım Özalp Cd.");

        // openCompleter goes through line info with the geocoder mode on and presses Dev.
        DevAutoRouteCompleterActivity completer = openCompleter();

        // out: pair 0 keeps Namık Kemal between its end streets, pair 1 has only its end streets,
        // pair 2 keeps Kazım Özalp; back: pairs 6, 7 and 8 keep every street
        assertEquals(List.of("Namık Kemal Cd.", "Kazım Özalp Cd.", "Kazım Özalp Cd.", "Kapalı Yol Cd.", "Gazi Blv.",
                "Namık Kemal Cd."), checkBoxNames(completer));
        // The first entry takes Otogar's street (Kemer Yolu) as its start area and Dokuma's street
        // (Gazi Blv.) as its end area.
        assertEquals(9, AppDriver.app().getNearbyStops().size());
        NearbyStop first = (NearbyStop) AppDriver.app().getNearbyStops().get(0);
        assertEquals("Kemer Yolu", first.getStartAreaName());
        assertEquals("Gazi Blv.", first.getEndAreaName());
        List<Marker> points = pointMarkers(completer);
        // There is one bus-station marker per checkbox, in list order; index 3 is the Kapalı Yol
        // point at 36.9015,30.693.
        assertEquals(6, points.size());
        assertPosition(36.9015, 30.693, points.get(3).getPosition());
        // Unchecking a point hides its marker on the map.
        checkBox(completer, 1).performClick();
        assertFalse(points.get(1).isVisible());

        // With box 1 unchecked, OK posts the other five points: the first Kazım Özalp entry drops
        // out and everything else keeps its order.
        button(completer, "OK").performClick();

        AppDriver.waitUntil(() -> server.getAutoRoutePosts().size() == 1, 10000);
        TransitServer.AutoRoutePost post = server.getAutoRoutePosts().get(0);
        assertEquals("957156132", post.password());
        List<String> posted = new ArrayList<String>();
        for (Map<String, Object> route : post.routes()) {
            // Each posted route is reduced to name@lat,lng to compare the street name and
            // coordinates together.
            posted.add(route.get("EstimatedStationName") + "@" + route.get("Lat") + "," + route.get("Lng"));
        }
        assertEquals(List.of("Namık Kemal Cd.@36.913,30.672", "Kazım Özalp Cd.@36.895,30.701",
                "Kapalı Yol Cd.@36.9015,30.693", "Gazi Blv.@36.904,30.688", "Namık Kemal Cd.@36.913,30.672"), posted);
        Map<String, Object> last = post.routes().get(4);
        assertEquals("1", last.get("LineID"));
        assertEquals("12", last.get("ReferedId")); // the line route of the pair's start station
    }

    @Test
    public void okBeforeTheMapIsReadyPostsNoRoutes() throws Exception {
        server = new TransitServer();
        server.start(80);
        // Only create() runs, so the map has not been delivered yet and completer.map is still
        // null.
        DevAutoRouteCompleterActivity completer = Robolectric.buildActivity(DevAutoRouteCompleterActivity.class).create().get();
        assertNull(completer.map);

        // Pressing OK without a map still posts, but with an empty route list.
        button(completer, "OK").performClick();

        AppDriver.waitUntil(() -> server.getAutoRoutePosts().size() == 1, 10000);
        assertEquals(List.of(), server.getAutoRoutePosts().get(0).routes());
    }

    @Test
    public void completerButtonsAndCheckBoxesActOnTheMapMarkers() throws Exception {
        server = AppDriver.startServer();
        // One street is for the Gazi stop point, and the other is for a tap target that the test
        // later uses as the destination.
        streets("36.90400,30.68800", "Gazi Blv.", "36.90000,30.70000", "Meltem Sk.");
        DevAutoRouteCompleterActivity completer = openCompleter();
        GoogleMap map = completer.map;
        Marker gazi = pointMarkers(completer).get(0);

        // The show button moves the camera to the point at zoom 16, opens its info window and
        // moves the origin marker there.
        pointRow(completer, 0).getChildAt(0).performClick(); // show
        assertCamera(36.904, 30.688, 16, map);
        assertTrue(gazi.isInfoWindowShown());
        assertTrue(completer.originMarker.isVisible());
        assertPosition(36.904, 30.688, completer.originMarker.getPosition());

        // A tap reverse-geocodes the point and titles the destination marker with the street found
        // there.
        map.getOnMapClickListener().onMapClick(new LatLng(36.9, 30.7));
        assertEquals("Meltem Sk.", completer.destinationMarker.getTitle());
        StreetGeocoder.answering = false;
        map.getOnMapClickListener().onMapClick(new LatLng(36.95, 30.75)); // no address: the choice stays
        StreetGeocoder.answering = true;
        // The same marker object is still on the map under the old title, so the failed lookup
        // changed nothing.
        assertSame(completer.destinationMarker, marker(map, "Meltem Sk."));
        // The set button moves the stop's marker and the origin marker to the destination, and the
        // camera follows.
        pointRow(completer, 0).getChildAt(1).performClick(); // set
        assertPosition(36.9, 30.7, gazi.getPosition());
        assertPosition(36.9, 30.7, completer.originMarker.getPosition());
        assertCamera(36.9, 30.7, 16, map);

        // The checkbox toggles its point's marker on and off.
        checkBox(completer, 0).performClick();
        assertFalse(gazi.isVisible());
        checkBox(completer, 0).performClick();
        assertTrue(gazi.isVisible());

        button(completer, "(Otogar)").performClick(); // start of the first pair
        assertCamera(36.9172, 30.6659, 16, map);
        assertTrue(marker(map, "Otogar").isInfoWindowShown());
        // button() matches text endings, so the full text is given here to tell this button apart
        // from other buttons that end in (Dokuma).
        button(completer, "null(Dokuma)").performClick(); // end of the first pair
        assertCamera(36.9086, 30.6797, 16, map);

        // Cancel starts the line list.
        button(completer, "Cancel").performClick();
        assertEquals(LineSearchActivity.class.getName(),
                shadowOf(completer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void devButtonNeedsEveryGeocoderAnswerAndTheGeocoderMode() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLineWithGeocoder();
        // Running AsyncTasks inline on the calling thread means the Dev click has finished all its
        // geocoding before it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // only Otogar, the next drawn point and Dokuma answer: the second pair stops at Kapalı Yol
        streets("36.91720,30.66590", "Kemer Yolu", "36.91300,30.67200", "Namık Kemal Cd.",
                "36.90860,30.67970", "Gazi Blv.");
        // With answering off, only the keyed points return an address.
        StreetGeocoder.answering = false;

        button(info, "Dev").performClick();
        AppDriver.waitUntil(() -> true, 0);
        // Only one station pair gets collected before the missing answer stops the scan.
        assertEquals(1, AppDriver.app().getNearbyStops().size());
        assertEquals("Kemer Yolu", ((NearbyStop) AppDriver.app().getNearbyStops().get(0)).getStartAreaName());

        // With the geocoder mode off, a second Dev press leaves the list at its single entry even
        // though every point would now answer.
        info.useGeocoder = false;
        StreetGeocoder.answering = true;
        button(info, "Dev").performClick();
        AppDriver.waitUntil(() -> true, 0);
        assertEquals(1, AppDriver.app().getNearbyStops().size());

        // Unlike openCompleter, where Dev finishes line info, here the screen stays and no other
        // screen is started.
        assertFalse(info.isFinishing());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ J25

    @Test
    public void devMapTapsBuildRoutesThatAreSent() throws Exception {
        server = AppDriver.startServer();
        streets("36.88760,30.70640", "Cumhuriyet Cd.", "36.88630,30.70260", "Kazım Özalp Cd.");
        MapActivity activity = openDevMap();
        // The dev controls are visible only because openDevMap set devMode before the screen was
        // created.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.MapDevModeLayout).getVisibility());

        ((EditText) activity.findViewById(R.id.txtDEV_LineID)).setText("1");
        // A tap puts the extra marker on the point, titled with its street; defRoute then starts a
        // route there and marks it with the field icon.
        tap(activity, 36.8876, 30.7064);
        assertEquals("Cumhuriyet Cd.", activity.extraMarker.getTitle());
        activity.findViewById(R.id.btnDEV_defRoute).performClick();
        // The second tap becomes a sub-point of that route, marked with the station-like-area
        // icon.
        tap(activity, 36.8863, 30.7026);
        activity.findViewById(R.id.btnDEV_NOdefExpoint).performClick();
        assertTrue(hasMarker(activity.map, 36.8876, 30.7064, R.drawable.fieldicon));
        assertTrue(hasMarker(activity.map, 36.8863, 30.7026, R.drawable.stationlikeareaicon));

        activity.findViewById(R.id.btnDEV_SendRoutes).performClick();

        AppDriver.waitUntil(() -> server.getAutoRoutePosts().size() == 1, 10000);
        AppDriver.waitUntil(() -> true, 0);
        assertTrue(activity.map.getPolylines().isEmpty()); // the directions request failed: no leg drawn
        TransitServer.AutoRoutePost post = server.getAutoRoutePosts().get(0);
        assertTrue(post.path(), post.path().endsWith("/api/AutoRouteAdder/Add"));
        assertEquals("YOUR_SEND_PASSWORD", post.password());
        // The two taps make a single route: its own point is posted with DefaultRoutePoint true,
        // and the second tap rides along under SubRoutePoints with false; all values are posted as
        // strings.
        assertEquals(1, post.routes().size());
        Map<String, Object> route = post.routes().get(0);
        assertEquals("1", route.get("LineID"));
        assertEquals("36.8876", route.get("Lat"));
        assertEquals("30.7064", route.get("Lng"));
        assertEquals("Cumhuriyet Cd.", route.get("EstimatedStationName"));
        assertEquals("true", route.get("DefaultRoutePoint"));
        assertEquals(List.of(Map.of("Lat", "36.8863", "Lng", "30.7026", "DefaultRoutePoint", "false")),
                route.get("SubRoutePoints"));
    }

    @Test
    public void deleteDropsTheLastPointAndOkChecksTheRoutes() throws Exception {
        server = AppDriver.startServer();
        streets("36.88760,30.70640", "Cumhuriyet Cd.");
        MapActivity activity = openDevMap();
        View ok = activity.findViewById(R.id.btnDEV_OK);
        // Delete before any route is accepted without error, and OK then warns that no route was
        // added.
        activity.findViewById(R.id.btnDEV_DELETE).performClick(); // before any route
        ok.performClick();
        assertDialog("You forgot to add any route before this button i guess.");
        // The warning dialog is kept, so that a later OK that raises no new dialog can be
        // recognised.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) activity.findViewById(R.id.txtDEV_LineID)).setText("4");
        // A route start plus three extra points, the last about 40 m after the third; delete then
        // drops the last one, leaving two pending points.
        tap(activity, 36.8876, 30.7064);
        activity.findViewById(R.id.btnDEV_NOdefRoute).performClick();
        tap(activity, 36.8880, 30.7070);
        activity.findViewById(R.id.btnDEV_defExpoint).performClick();
        tap(activity, 36.8950, 30.7100); // about 800 m on
        activity.findViewById(R.id.btnDEV_defExpoint).performClick();
        tap(activity, 36.8953, 30.7102); // about 40 m on
        activity.findViewById(R.id.btnDEV_defExpoint).performClick();
        activity.findViewById(R.id.btnDEV_DELETE).performClick();
        assertEquals(2, activity.pendingPoints.size());

        // Once the close point is deleted, OK raises no new dialog, and the extra marker has
        // stepped back to the previous point.
        ok.performClick();
        assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());
        assertPosition(36.8880, 30.7070, activity.extraMarker.getPosition());

        // Adding the 40 m point again makes OK warn that two stations are too close without a
        // station-like area between them.
        tap(activity, 36.8953, 30.7102);
        activity.findViewById(R.id.btnDEV_defExpoint).performClick();
        ok.performClick();
        assertDialog("A station founded very close to previous station. These two stations must be with a one of"
                + " 'station-likearea' at the edge.");
        assertPosition(36.8953, 30.7102, activity.extraMarker.getPosition());
    }

    @Test
    public void removeLastRouteDropsItBeforeSending() throws Exception {
        server = AppDriver.startServer();
        streets("36.88760,30.70640", "Cumhuriyet Cd.", "36.88340,30.70980", "Işıklar Cd.");
        MapActivity activity = openDevMap();
        ((EditText) activity.findViewById(R.id.txtDEV_LineID)).setText("2");
        // Two routes are built, and RemoveLastRoute drops the second before sending, so only the
        // first is posted and routePoints holds index 0 alone.
        tap(activity, 36.8876, 30.7064);
        activity.findViewById(R.id.btnDEV_defRoute).performClick();
        tap(activity, 36.8834, 30.7098);
        activity.findViewById(R.id.btnDEV_NOdefRoute).performClick();

        activity.findViewById(R.id.btnDEV_RemoveLastRoute).performClick();
        activity.findViewById(R.id.btnDEV_SendRoutes).performClick();

        AppDriver.waitUntil(() -> server.getAutoRoutePosts().size() == 1, 10000);
        List<Map<String, Object>> routes = server.getAutoRoutePosts().get(0).routes();
        assertEquals(1, routes.size());
        assertEquals("Cumhuriyet Cd.", routes.get(0).get("EstimatedStationName"));
        assertEquals(List.of(0), activity.routeData.routePoints);

        // Removing the last remaining route leaves none, so OK warns again.
        activity.findViewById(R.id.btnDEV_RemoveLastRoute).performClick();
        activity.findViewById(R.id.btnDEV_OK).performClick();
        assertDialog("You forgot to add any route before this button i guess.");
    }

    @Test
    public void devMapSkipsBadLineIdAndUnknownPlaces() throws Exception {
        server = AppDriver.startServer();
        streets("36.88760,30.70640", "Cumhuriyet Cd.");
        StreetGeocoder.answering = false;
        MapActivity activity = openDevMap();

        ((EditText) activity.findViewById(R.id.txtDEV_LineID)).setText("l2");
        tap(activity, 36.8876, 30.7064);
        activity.findViewById(R.id.btnDEV_defRoute).performClick();
        assertFalse(hasMarker(activity.map, 36.8876, 30.7064, R.drawable.fieldicon));
        assertTrue(activity.routeData.encodedRoutes.isEmpty());
        Marker placed = activity.extraMarker;
        // An unknown point with answering off gets no address, so the app shows a MapClick
        // exception toast and leaves the extra marker where it was.
        tap(activity, 36.8000, 30.6000);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .startsWith("MapActivity MapClick Exception: "));
        assertEquals(placed, activity.extraMarker);

        // With nothing stored, the send posts an empty route list.
        activity.findViewById(R.id.btnDEV_SendRoutes).performClick();
        AppDriver.waitUntil(() -> server.getAutoRoutePosts().size() == 1, 10000);
        assertEquals(List.of(), server.getAutoRoutePosts().get(0).routes());
    }

    // ------------------------------------------------------------------ helpers

    private static String key(double latitude, double longitude) {
        // Locale.ROOT forces a dot as the decimal separator, and rounding to 5 places turns
        // 36.9086 into 36.90860.
        return String.format(Locale.ROOT, "%.5f,%.5f", latitude, longitude);
    }

    private static void streets(String... keyAndName) {
        // Entries come in key, name pairs; an odd count would throw on the last key.
        for (int i = 0; i < keyAndName.length; i += 2) {
            StreetGeocoder.streets.put(keyAndName[i], keyAndName[i + 1]);
        }
    }

    /** Opens the activity the app started last, switched on by the test before it is created. */
    private static <T extends Activity> T openStarted(Class<T> type, Consumer<T> switchOn) {
        final Intent[] started = new Intent[1];
        // The array lets the lambda store the intent it polled; the wait ends once the app has
        // started any activity.
        AppDriver.waitUntil(() -> (started[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, 20000);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started[0]);
        // The hook runs on the built activity before setup calls onCreate, so flags set here are
        // in place when the screen reads them.
        switchOn.accept(controller.get());
        return controller.setup().get();
    }

    /** From the launcher to TB11's line info with the geocoder mode on, its route drawn. */
    private static LineInfoActivity openLineWithGeocoder() throws Exception {
        LineSearchActivity lineList = AppDriver.startToLineList();
        // Row 0 must be TB11, because the street keys in the tests above are TB11's stations and
        // points.
        assertTrue(AppDriver.shownLines(lineList).get(0).startsWith("TB11 | "));
        ListView list = (ListView) lineList.findViewById(R.id.listLines);
        // The real ListView click is used with the row's own view, so the list's item click
        // listener gets a view, a position and an id.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        LineInfoActivity info = openStarted(LineInfoActivity.class, a -> a.useGeocoder = true);
        // The plan button is enabled only once the route has loaded, which marks the screen as
        // ready.
        AppDriver.waitUntil(() -> info.findViewById(R.id.btnPlanthelineroute).isEnabled(), 10000);
        return info;
    }

    private static DevAutoRouteCompleterActivity openCompleter() throws Exception {
        LineInfoActivity info = openLineWithGeocoder();
        button(info, "Dev").performClick();
        DevAutoRouteCompleterActivity completer = AppDriver.follow(DevAutoRouteCompleterActivity.class);
        // Pressing Dev finishes line info when the completer opens.
        assertTrue(info.isFinishing());
        return completer;
    }

    /** From the line list's map tab to the map with dev mode on. */
    private static MapActivity openDevMap() throws Exception {
        // The map tab starts MapActivity, and openStarted switches dev mode on before it is
        // created.
        AppDriver.startToLineList().findViewById(R.id.tabBar3).performClick();
        return openStarted(MapActivity.class, a -> a.devMode = true);
    }

    private static void tap(MapActivity activity, double latitude, double longitude) {
        activity.map.getOnMapClickListener().onMapClick(new LatLng(latitude, longitude));
        AppDriver.waitUntil(() -> true, 0);
    }

    /**
     * Adds the view and then its children depth first, so views come out in layout order.
     */
    private static List<View> views(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The first button (not checkbox) whose text ends with the given text. */
    private static Button button(Activity activity, String end) {
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            // CheckBox is a subclass of Button, so it is excluded here; matching by ending lets a
            // short text such as (Otogar) find a station button.
            if (view instanceof Button && !(view instanceof CheckBox) && ((Button) view).getText().toString().endsWith(end)) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + end);
    }

    /** The completer's row of one stop point: show, set, checkbox. */
    private static LinearLayout pointRow(DevAutoRouteCompleterActivity completer, int index) {
        // The checkbox's parent is its point row, whose child 0 is show and child 1 is set.
        return (LinearLayout) checkBox(completer, index).getParent();
    }

    private static CheckBox checkBox(DevAutoRouteCompleterActivity completer, int index) {
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        // Checkboxes are collected in layout order under DEVInfoField, so index n is the nth
        // point.
        for (View view : views(completer.findViewById(R.id.DEVInfoField), new ArrayList<View>())) {
            if (view instanceof CheckBox) {
                boxes.add((CheckBox) view);
            }
        }
        return boxes.get(index);
    }

    private static List<String> checkBoxNames(DevAutoRouteCompleterActivity completer) {
        List<String> names = new ArrayList<String>();
        for (View view : views(completer.findViewById(R.id.DEVInfoField), new ArrayList<View>())) {
            if (view instanceof CheckBox) {
                // Every point starts checked.
                assertTrue(((CheckBox) view).isChecked());
                names.add(((CheckBox) view).getText().toString());
            }
        }
        return names;
    }

    /** The markers of the stop points, in list order. */
    private static List<Marker> pointMarkers(DevAutoRouteCompleterActivity completer) {
        List<Marker> found = new ArrayList<Marker>();
        for (Marker marker : completer.map.getMarkers()) {
            // Stop points are told apart from the other markers by the bus-station icon, and they
            // keep the map's marker order.
            if (marker.getIconResourceId() == R.drawable.busstationicon) {
                found.add(marker);
            }
        }
        return found;
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static boolean hasMarker(GoogleMap map, double latitude, double longitude, int icon) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getIconResourceId() == icon
                    && key(latitude, longitude).equals(key(marker.getPosition().latitude, marker.getPosition().longitude))) {
                return true;
            }
        }
        return false;
    }

    private static void assertPosition(double latitude, double longitude, LatLng position) {
        assertEquals(key(latitude, longitude), key(position.latitude, position.longitude));
    }

    private static void assertCamera(double latitude, double longitude, float zoom, GoogleMap map) {
        CameraUpdate update = map.getLastCameraUpdate();
        // Only an update of the lat/lng-and-zoom kind passes, and the zoom must match exactly.
        assertEquals(CameraUpdate.NEW_LAT_LNG_ZOOM, update.kind);
        assertPosition(latitude, longitude, update.target);
        assertEquals(zoom, update.zoom, 0f);
    }

    private static void assertDialog(String message) {
        // Reads the message of the most recent alert dialog, so an older dialog still on screen is
        // not checked.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
