/*
 * Drives the line info screen through its user flows: opening a line from the list, toggling its
 * favourite, the ride planner dialog, the nearest station text and the line report. Each test
 * starts a server through AppDriver, keeps it in the inherited server field, reaches
 * LineInfoActivity by tapping a row in the line list and compares views and the map's markers,
 * polylines and last camera update with the server's TransitData. Every line info opened through
 * tapLine is recorded so the teardown can end its location polling. Coordinates are compared
 * within EPS, or as strings rounded to five decimals where sets or sequences of points are
 * compared.
 */
package com.jalritix.antalyatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.jalritix.antalyatt.model.BusStation;
import com.jalritix.antalyatt.model.RouteWaypoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.TransitData;

/** J8-J12: line info, its favourite, the ride planner, the nearest station and the line report. */
@RunWith(RobolectricTestRunner.class)
public class LineInfoJobsTest extends TransitServerFixture {

    /**
     * Tolerance for coordinate and distance comparisons; positions are taken from TransitData, so
     * only floating arithmetic in the step moves can shift them.
     */
    private static final double EPS = 1e-9;

    /**
     * Filled by tapLine; read only by the teardown.
     */
    private final List<LineInfoActivity> opened = new ArrayList<LineInfoActivity>();

    /**
     * Runs after every test, failing ones included, so no activity's polling outlives its test.
     */
    @After
    public void stop() {
        for (LineInfoActivity info : opened) {
            info.locationPollingActive = false; // ends the app's location polling thread after its wait
        }
    }

    // ---------------------------------------------------------------- J8 line info

    @Test
    public void lineRowOpensLineInfoWithRouteAndStationsDrawn() throws Exception {
        // Stored in the inherited field so the helpers and later steps read the same server's
        // data.
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), "TB11");

        // line(1) is the data behind the row named TB11; the planner test confirms the leg carries
        // line id 1 with name TB11.
        TransitData.Line line = server.getData().line(1);
        assertEquals("TB11", text(info, R.id.txtLineInfo_linenumber));
        // The stations text joins the names of both routes' stops with '-', for example stops A,
        // B, C give "A-B-C".
        assertEquals(String.join("-", line.stationNames()), text(info, R.id.txtLineInfo_linestations));
        assertTrue(info.findViewById(R.id.btnPlanthelineroute).isEnabled());
        assertEquals(View.VISIBLE, info.findViewById(R.id.btnLineInfo_Problem).getVisibility());

        // one marker per stop of both routes (first stop, middle stops, last stop icons), then the
        // hidden get-on and get-off markers
        List<Marker> markers = info.googleMap.getMarkers();
        // Outward stops followed by return stops, the same order in which the markers are
        // expected.
        List<TransitData.Station> stops = stopsOf(line);
        // Two markers beyond the stations: the get-on and get-off markers, added last.
        assertEquals(stops.size() + 2, markers.size());
        // i runs across both routes while n restarts at 0 for each, so the icon depends on the
        // position within its own route; for a route of five stops n=0 expects busstationicon,
        // n=1..3 stationlikeareaicon and n=4 fieldicon.
        int i = 0;
        for (TransitData.LineRoute route : line.routes()) {
            for (int n = 0; n < route.stops().size(); n++, i++) {
                TransitData.Station s = route.stops().get(n);
                Marker m = markers.get(i);
                assertEquals(s.id() + ": " + s.name(), m.getTitle());
                assertAt(s.lat(), s.lng(), m.getPosition());
                assertEquals(n == 0 ? R.drawable.busstationicon : n == route.stops().size() - 1
                        ? R.drawable.fieldicon : R.drawable.stationlikeareaicon, m.getIconResourceId());
            }
        }
        assertFalse(markers.get(stops.size()).isVisible());
        assertFalse(markers.get(stops.size() + 1).isVisible());

        // the polylines pass through every point of both routes and nowhere else
        Set<String> routePoints = new HashSet<String>();
        for (TransitData.LineRoute route : line.routes()) {
            for (double[] p : route.points()) {
                routePoints.add(key(p[0], p[1]));
            }
        }
        Set<String> drawn = new HashSet<String>();
        for (Polyline polyline : info.googleMap.getPolylines()) {
            for (LatLng p : polyline.getPoints()) {
                drawn.add(key(p.latitude, p.longitude));
            }
        }
        assertEquals(routePoints, drawn);
    }

    @Test
    public void expiredSessionSendsLineInfoBackToStart() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        // Sessions are invalidated after the list is shown, so only the line info request meets
        // the expired session.
        server.invalidateSessions();

        LineInfoActivity info = tapLine(lineList, "TB23");

        // nextStarted waits for an activity start, which here must be MainActivity.
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(info.isFinishing());
        // The activity leaves before drawing anything on the map.
        assertTrue(info.googleMap.getMarkers().isEmpty());
    }

    @Test
    public void lineUnknownToServerLeavesMapEmptyAndPlanDisabled() throws Exception {
        server = AppDriver.startServer();
        AppDriver.startToLineList();
        // The intent is built by hand so the activity gets a line id the server has no data for.
        Intent intent = new Intent(AppDriver.app(), LineInfoActivity.class)
                .putExtra("ChoosenLineId", 99).putExtra("ChoosenLineName", "XX99")
                .putExtra("ChoosenLineStations", new String[]{"A", "B"});

        LineInfoActivity info = Robolectric.buildActivity(LineInfoActivity.class, intent).setup().get();
        AppDriver.waitUntil(() -> server.getRequestLog().stream().anyMatch(r -> r.contains("LineId=99")), 10000);
        AppDriver.waitUntil(() -> info.myWebServiceIsReady, 10000);

        // The stations text comes from the ChoosenLineStations extra, so it shows even though the
        // server knows no such line.
        assertEquals("A-B", text(info, R.id.txtLineInfo_linestations));
        assertFalse(info.findViewById(R.id.btnPlanthelineroute).isEnabled());
        assertTrue(info.googleMap.getMarkers().isEmpty());
        assertTrue(info.googleMap.getPolylines().isEmpty());
        // Unlike the expired session, an unknown line starts no other activity.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- J9 favourite

    @Test
    public void favouriteToggleIsKeptAndStarredInLineList() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), "TB11");
        // The star's selected state shows whether the line is a favourite.
        View star = info.findViewById(R.id.btnLineInfo_AddtoFavorites);
        assertFalse(star.isSelected());

        star.performClick();
        assertTrue(star.isSelected());
        // Going back and reopening checks that the state outlives the activity; a second line is
        // starred on the way.
        info = openLine(backToLineList(info), "TR02");
        info.findViewById(R.id.btnLineInfo_AddtoFavorites).performClick();
        LineSearchActivity lineList = backToLineList(info);
        // Both favourites appear starred in the list rows.
        assertEquals(Set.of("TB11", "TR02"), starredLines(lineList));

        info = openLine(lineList, "TB11");
        star = info.findViewById(R.id.btnLineInfo_AddtoFavorites);
        assertTrue(star.isSelected());
        star.performClick();
        assertFalse(star.isSelected());
        // Unstarring TB11 removes only that line.
        assertEquals(Set.of("TR02"), starredLines(backToLineList(info)));
    }

    // ---------------------------------------------------------------- J10 ride planner

    @Test
    public void plannerAddsChosenLegToRouteAndOpensPlanning() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), "TB11");
        TransitData.LineRoute outward = server.getData().line(1).routes().get(0);
        // Names of both routes' stops in order; spinner positions are compared against these
        // indexes.
        List<String> names = new ArrayList<String>();
        for (TransitData.Station s : stopsOf(server.getData().line(1))) {
            names.add(s.name());
        }

        Dialog planner = openPlanner(info);
        // Get-on offers every stop but the last and get-off every stop but the first; with ten
        // stops get-on lists names 0..8 and get-off names 1..9.
        assertEquals(names.subList(0, names.size() - 1), items(planner, R.id.spiLineStationGetON));
        assertEquals(names.subList(1, names.size()), items(planner, R.id.spiLineStationGetOff));

        // After a get-on choice the get-off list starts right after it, so get-off position p
        // means names index get-on + 1 + p.
        choose(planner, R.id.spiLineStationGetON, 1); // Dokuma
        assertEquals(names.subList(2, names.size()), items(planner, R.id.spiLineStationGetOff));
        // Get-on 1 and get-off position 2 give names index 1 + 1 + 2 = 4, stop 4 of the outward
        // route.
        choose(planner, R.id.spiLineStationGetOff, 2); // Kalekapısı, end of the outward route
        planner.findViewById(R.id.btnDialogProcessRoute).performClick();

        // Processing the plan adds exactly one leg to the app's route list.
        List routes = AppDriver.app().getRoutes();
        assertEquals(1, routes.size());
        RouteWaypoint leg = (RouteWaypoint) routes.get(0);
        TransitData.Station from = outward.stops().get(1);
        TransitData.Station to = outward.stops().get(4);
        assertEquals("BusLine", leg.getType());
        assertEquals(1, leg.getLineId());
        assertEquals("TB11", leg.getLineName());
        assertEquals(from.name(), leg.getStartStationName());
        assertEquals(from.id(), leg.getStartStationId());
        assertEquals(to.name(), leg.getEndStopName());
        assertEquals(to.id(), leg.getEndStationId());
        assertEquals(from.lat(), leg.getStartLat(), EPS);
        assertEquals(from.lng(), leg.getStartLng(), EPS);
        assertEquals(to.lat(), leg.getEndLat(), EPS);
        assertEquals(to.lng(), leg.getEndLng(), EPS);
        // getStations holds the stops strictly between get-on and get-off, names 2 and 3 here.
        List<String> between = new ArrayList<String>();
        for (Object s : leg.getStations()) {
            between.add(((BusStation) s).getName());
        }
        assertEquals(names.subList(2, 4), between);
        // the leg's polyline follows the stand-in's road from Dokuma to Kalekapısı
        List<String> expected = new ArrayList<String>();
        // Stop 4 is the last outward stop, so the expected road runs from item 2 to the end of the
        // outward items.
        for (TransitData.RouteItem item : outward.items().subList(2, outward.items().size())) {
            expected.add(key(item.lat(), item.lng()));
        }
        List<String> points = new ArrayList<String>();
        for (Object p : leg.getPoints()) {
            String k = key(((LatLng) p).latitude, ((LatLng) p).longitude);
            // Consecutive equal points are collapsed so a point repeated where two segments meet
            // counts once; repeats further apart are kept.
            if (points.isEmpty() || !points.get(points.size() - 1).equals(k)) {
                points.add(k);
            }
        }
        assertEquals(expected, points);
        // without a known location the trip starts at the get-on station
        assertEquals(from.name(), AppDriver.app().getStartPoint().getName());

        // Processing starts the planning screen and finishes the line info.
        RoutePlanningActivity planning = AppDriver.follow(RoutePlanningActivity.class);
        assertTrue(info.isFinishing());
        assertFalse(planning.isFinishing());
    }

    @Test
    public void plannerButtonsStepStationsAlongRouteAndMoveCamera() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), "TB11");
        TransitData.LineRoute outward = server.getData().line(1).routes().get(0);
        TransitData.Station dokuma = outward.stops().get(1);
        Dialog planner = openPlanner(info);

        // Each spinner choice centres the camera on the chosen station at zoom 15.
        choose(planner, R.id.spiLineStationGetON, 1);
        assertCamera(info, CameraUpdate.NEW_LAT_LNG_ZOOM, dokuma.lat(), dokuma.lng(), 15);
        choose(planner, R.id.spiLineStationGetOff, 2);
        TransitData.Station kalekapisi = outward.stops().get(4);
        assertCamera(info, CameraUpdate.NEW_LAT_LNG_ZOOM, kalekapisi.lat(), kalekapisi.lng(), 15);

        // next moves the get-on station one step (closeDistance) along the road towards the
        // next road point; back brings it to the station again
        TransitData.RouteItem road = outward.items().get(3);
        planner.findViewById(R.id.GetOnNext).performClick();
        LatLng moved = info.getOnMarker.getPosition();
        // The moved marker is closeDistance from the station and closer to the road point by the
        // same amount, so it lies on the straight segment; with 0.001 to the road point and
        // closeDistance 0.0002 it is 0.0008 from the road point.
        assertEquals(info.closeDistance, dist(dokuma.lat(), dokuma.lng(), moved), EPS);
        assertEquals(dist(dokuma.lat(), dokuma.lng(), new LatLng(road.lat(), road.lng())) - info.closeDistance,
                dist(road.lat(), road.lng(), moved), EPS);
        assertCamera(info, CameraUpdate.NEW_LAT_LNG_ZOOM, moved.latitude, moved.longitude, 15);
        planner.findViewById(R.id.GetOnBack).performClick();
        assertAt(dokuma.lat(), dokuma.lng(), info.getOnMarker.getPosition());

        // back moves the get-off station towards the previous road point (Şarampol)
        TransitData.Station sarampol = outward.stops().get(3);
        // Only checked to move closer to the previous stop, not to lie exactly on the segment.
        planner.findViewById(R.id.GetOffBack).performClick();
        LatLng off = info.getOffMarker.getPosition();
        assertEquals(info.closeDistance, dist(kalekapisi.lat(), kalekapisi.lng(), off), EPS);
        assertTrue(dist(sarampol.lat(), sarampol.lng(), off) < dist(sarampol.lat(), sarampol.lng(),
                new LatLng(kalekapisi.lat(), kalekapisi.lng())));

        planner.findViewById(R.id.btndilineZoomIn).performClick();
        assertEquals(CameraUpdate.ZOOM_IN, info.googleMap.getLastCameraUpdate().kind);
        planner.findViewById(R.id.btndilineZoomOut).performClick();
        assertEquals(CameraUpdate.ZOOM_OUT, info.googleMap.getLastCameraUpdate().kind);
        planner.findViewById(R.id.GetOnLoc).performClick();
        assertCamera(info, CameraUpdate.NEW_LAT_LNG_ZOOM, dokuma.lat(), dokuma.lng(), 15);
        // Centres on the moved get-off marker, not on its station.
        planner.findViewById(R.id.GetOffLoc).performClick();
        assertCamera(info, CameraUpdate.NEW_LAT_LNG_ZOOM, off.latitude, off.longitude, 15);

        // whole route: the bounds of every road point of the line
        planner.findViewById(R.id.btndilineExapandZoom).performClick();
        CameraUpdate whole = info.googleMap.getLastCameraUpdate();
        assertEquals(CameraUpdate.NEW_LAT_LNG_BOUNDS, whole.kind);
        // Extremes start inverted so the first point sets all four; the bounds cover both routes.
        double south = 90, north = -90, west = 180, east = -180;
        for (TransitData.LineRoute route : server.getData().line(1).routes()) {
            for (double[] p : route.points()) {
                south = Math.min(south, p[0]);
                north = Math.max(north, p[0]);
                west = Math.min(west, p[1]);
                east = Math.max(east, p[1]);
            }
        }
        assertAt(south, west, whole.bounds.southwest);
        assertAt(north, east, whole.bounds.northeast);

        // my location: nothing while no location is known, then centres on it
        planner.findViewById(R.id.btndilineMyLocation).performClick();
        // The same update object means the button made no camera move while no location is known.
        assertSame(whole, info.googleMap.getLastCameraUpdate());
        setLocation(36.9001, 30.6801);
        planner.findViewById(R.id.btndilineMyLocation).performClick();
        assertCamera(info, CameraUpdate.NEW_LAT_LNG_ZOOM, 36.9001, 30.6801, 15);

        planner.findViewById(R.id.btndilineClose).performClick();
        assertFalse(planner.isShowing());
    }

    @Test
    public void plannerStationsStopAtRouteEndsAndAtEachOther() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), "TB11");
        List<TransitData.Station> stops = stopsOf(server.getData().line(1));
        Dialog planner = openPlanner(info);
        // first and last station of the line (the defaults): back at the start and next at the
        // end of the road leave both where they are
        planner.findViewById(R.id.GetOnBack).performClick();
        planner.findViewById(R.id.GetOffNext).performClick();
        // The line has ten stops in all; the defaults are the first and the last, and neither
        // moves past its road's end.
        assertAt(stops.get(0).lat(), stops.get(0).lng(), info.getOnMarker.getPosition());
        assertAt(stops.get(9).lat(), stops.get(9).lng(), info.getOffMarker.getPosition());

        // get on at the outward end and get off at the return start, the Kalekapısı stops on the
        // two sides of the road: they do not move towards each other, but the get-off station
        // moves away
        choose(planner, R.id.spiLineStationGetON, 4);
        choose(planner, R.id.spiLineStationGetOff, 0);
        TransitData.Station kalekapisi = stops.get(4);
        TransitData.Station across = stops.get(5);
        planner.findViewById(R.id.GetOnNext).performClick();
        planner.findViewById(R.id.GetOffBack).performClick();
        assertAt(kalekapisi.lat(), kalekapisi.lng(), info.getOnMarker.getPosition());
        assertAt(across.lat(), across.lng(), info.getOffMarker.getPosition());
        // Next on the get-off station moves it along its own return road by closeDistance.
        planner.findViewById(R.id.GetOffNext).performClick();
        assertEquals(info.closeDistance, dist(across.lat(), across.lng(), info.getOffMarker.getPosition()), EPS);
    }

    @Test
    public void processWithKnownLocationStartsTripAtUser() throws Exception {
        server = AppDriver.startServer();
        // The location is known before the line opens, so processing uses it.
        setLocation(36.9150, 30.6700);
        LineInfoActivity info = openLine(AppDriver.startToLineList(), "TB40");
        Dialog planner = openPlanner(info);

        // Processed with the default stations, the first and last of the line.
        planner.findViewById(R.id.btnDialogProcessRoute).performClick();

        RouteWaypoint leg = (RouteWaypoint) AppDriver.app().getRoutes().get(0);
        assertEquals("Havalimanı", leg.getStartStationName());
        assertEquals("Kalekapısı", leg.getEndStopName());
        assertEquals(3, leg.getStations().size());
        // The trip's start point is the user's location under the userlocation string, not the
        // get-on station.
        assertEquals(info.getString(R.string.userlocation), AppDriver.app().getStartPoint().getName());
        assertEquals(36.9150, AppDriver.app().getStartPoint().getLatitude(), EPS);
        assertEquals(30.6700, AppDriver.app().getStartPoint().getLongitude(), EPS);
        assertEquals(RoutePlanningActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- J11 nearest station

    @Test
    public void nearestStationToUserShowsWhileLineIsOpen() throws Exception {
        server = AppDriver.startServer();
        setLocation(36.9170, 30.6661); // by Otogar
        LineInfoActivity info = openLine(AppDriver.startToLineList(), "TB11");
        // The nearest station text is filled after opening, so the test waits for it to appear.
        AppDriver.waitUntil(() -> text(info, R.id.txtLineInfo_neareststations).length() > 0, 5000);
        assertEquals("Otogar", text(info, R.id.txtLineInfo_neareststations));

        setLocation(36.9016, 30.6929); // by the road from Dokuma to Kapalı Yol, nearer Kapalı Yol
        // A fresh line info is opened after the location changes.
        LineInfoActivity again = openLine(backToLineList(info), "TB11");
        AppDriver.waitUntil(() -> text(again, R.id.txtLineInfo_neareststations).length() > 0, 5000);
        assertEquals("Kapalı Yol", text(again, R.id.txtLineInfo_neareststations));
    }

    @Test
    public void noKnownLocationLeavesNearestStationEmpty() throws Exception {
        server = AppDriver.startServer();
        LocationManager manager = locationManager();
        // The provider is disabled while still holding a last known fix by a station, so an empty
        // text shows that fix is not used.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(36.9170, 30.6661));
        LineInfoActivity info = openLine(AppDriver.startToLineList(), "TB11");

        // A condition that turns true only after 500 ms serves as a fixed pause before checking
        // that the text stays empty.
        long until = System.currentTimeMillis() + 500;
        AppDriver.waitUntil(() -> System.currentTimeMillis() > until, 2000);
        assertEquals("", text(info, R.id.txtLineInfo_neareststations));
    }

    // ---------------------------------------------------------------- J12 report

    @Test
    public void reportFromLineListsItsStations() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), "TB11");
        List<String> names = new ArrayList<String>();
        for (TransitData.Station s : stopsOf(server.getData().line(1))) {
            names.add(s.name());
        }

        info.findViewById(R.id.btnLineInfo_Problem).performClick();
        // The report screen is told it reports on a line.
        RaportActivity report = AppDriver.follow(RaportActivity.class);
        assertEquals("LineRaport", report.getIntent().getStringExtra("Type"));
        // One check box per stop of both routes, in order.
        assertEquals(names, checkBoxes(report));

        // a second report from the same line lists the stations again
        cancelButton(report).performClick();
        assertTrue(report.isFinishing());
        info.findViewById(R.id.btnLineInfo_Problem).performClick();
        assertEquals(names, checkBoxes(AppDriver.follow(RaportActivity.class)));
        // After two reports routePoints still holds one entry per stop, so reopening the report
        // does not grow it.
        assertEquals(names.size(), info.routePoints.size());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the row of the named line in the line list and opens the line info the app starts. */
    private LineInfoActivity tapLine(LineSearchActivity lineList, String name) {
        ListView list = (ListView) lineList.findViewById(R.id.listLines);
        List<String> rows = AppDriver.shownLines(lineList);
        // Stays -1 if no row starts with the name followed by " | "; when several match, the last
        // wins.
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(name + " | ")) {
                position = i;
            }
        }
        // The row view is built from the adapter because performItemClick needs the view, position
        // and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        LineInfoActivity info = AppDriver.follow(LineInfoActivity.class);
        opened.add(info);
        return info;
    }

    /** As tapLine, then waits until the route is drawn (the plan button is enabled). */
    private LineInfoActivity openLine(LineSearchActivity lineList, String name) {
        LineInfoActivity info = tapLine(lineList, name);
        // The plan button being enabled is taken as the sign that the route is drawn.
        AppDriver.waitUntil(() -> info.findViewById(R.id.btnPlanthelineroute).isEnabled(), 10000);
        return info;
    }

    /**
     * Back from the line info must start the line list again, which follow returns.
     */
    private static LineSearchActivity backToLineList(LineInfoActivity info) {
        info.onBackPressed();
        return AppDriver.follow(LineSearchActivity.class);
    }

    /**
     * A row counts as starred when its favourite image has a drawable; its line number text is
     * collected.
     */
    private static Set<String> starredLines(LineSearchActivity lineList) {
        ListView list = (ListView) lineList.findViewById(R.id.listLines);
        Set<String> starred = new HashSet<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((ImageView) row.findViewById(R.id.imgLineFavorites)).getDrawable() != null) {
                starred.add(((TextView) row.findViewById(R.id.LineNumbers)).getText().toString());
            }
        }
        return starred;
    }

    /**
     * The dialog is the latest one shown; the get-off marker becomes visible once the spinners
     * make their first selections.
     */
    private static Dialog openPlanner(LineInfoActivity info) {
        info.findViewById(R.id.btnPlanthelineroute).performClick();
        Dialog planner = ShadowDialog.getLatestDialog();
        AppDriver.waitUntil(() -> info.getOffMarker.isVisible(), 2000); // first spinner selections
        return planner;
    }

    /**
     * Idling the main looper runs the queued selection callbacks before the caller asserts.
     */
    private static void choose(Dialog dialog, int spinnerId, int position) {
        ((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The items the spinner's list offers, as the drop-down shows them. */
    private static List<String> items(Dialog dialog, int spinnerId) {
        Spinner spinner = (Spinner) dialog.findViewById(spinnerId);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    /**
     * Only CheckBox children are read; other views in the layout are skipped.
     */
    private static List<String> checkBoxes(Activity report) {
        ViewGroup layout = (ViewGroup) report.findViewById(R.id.layoutraport_LineStationChecks);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof CheckBox) {
                names.add(((CheckBox) layout.getChildAt(i)).getText().toString());
            }
        }
        return names;
    }

    /**
     * Returns the first view found with the Cancel text; fails with an index error if none is
     * found.
     */
    private static View cancelButton(Activity report) {
        ArrayList<View> found = new ArrayList<View>();
        report.getWindow().getDecorView().findViewsWithText(found, "Cancel", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * The one-element array lets the lambda keep the intent it took from the start queue, since
     * getNextStartedActivity removes it.
     */
    private static Intent nextStarted() {
        final Intent[] started = new Intent[1];
        AppDriver.waitUntil(() -> (started[0] = shadowOf(AppDriver.app()).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    /**
     * Outward stops then return stops, with stops of the same name on both routes kept as separate
     * entries.
     */
    private static List<TransitData.Station> stopsOf(TransitData.Line line) {
        List<TransitData.Station> stops = new ArrayList<TransitData.Station>();
        for (TransitData.LineRoute route : line.routes()) {
            stops.addAll(route.stops());
        }
        return stops;
    }

    private static LocationManager locationManager() {
        return (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A GPS fix stamped with the current time.
     */
    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Enables GPS before giving it a last known fix, the opposite of the disabled setup in the
     * empty-nearest test.
     */
    private static void setLocation(double lat, double lng) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(lat, lng));
    }

    private static void assertCamera(LineInfoActivity info, String kind, double lat, double lng, float zoom) {
        CameraUpdate update = info.googleMap.getLastCameraUpdate();
        assertEquals(kind, update.kind);
        assertAt(lat, lng, update.target);
        // The zoom must match exactly.
        assertEquals(zoom, update.zoom, 0f);
    }

    private static void assertAt(double lat, double lng, LatLng at) {
        assertEquals(lat, at.latitude, EPS);
        assertEquals(lng, at.longitude, EPS);
    }

    /**
     * Plain Euclidean distance in degrees, not metres; from (0, 0) to (0.0003, 0.0004) it is
     * 0.0005.
     */
    private static double dist(double lat, double lng, LatLng p) {
        return Math.hypot(p.latitude - lat, p.longitude - lng);
    }

    /**
     * Rounds to five decimals so points compare as strings; 36.900004 becomes "36.90000".
     */
    private static String key(double lat, double lng) {
        return String.format("%.5f,%.5f", lat, lng);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
