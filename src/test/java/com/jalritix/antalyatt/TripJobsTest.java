/*
 * Robolectric tests that drive the app's trip screens through their views, against a TransitServer
 * that each test starts and that the inherited fixture stops. The screens covered are the route
 * screen's location finder dialog, manual and smart planning, saved route history and favourites,
 * the planning screen's waypoint list and context menu, and the map screen's step buttons. Each
 * test builds its state through the UI with the private helpers at the end. Those helpers move
 * between screens with AppDriver.follow and poll asynchronous work with AppDriver.waitUntil. Rows
 * are read back as joined strings, so a whole list can be compared in one assertion.
 */
package com.jalritix.antalyatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalritix.antalyatt.model.RouteWaypoint;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.TransitData;
import stub.server.TransitServer;

/** J13-J17: location finder, manual and smart plan, route history and favourites, planning screen, map screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TripJobsTest.DeviceGeocoder.class)
public class TripJobsTest extends TransitServerFixture {

    /** The device geocoder: every reverse look-up answers with the address set here (none by default). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so the shadow that Robolectric installs for Geocoder reads whatever a test sets
         * here; because it outlives a single test, it is reset before each test.
         */
        static List<Address> answer = new ArrayList<Address>();

        /**
         * Replaces Geocoder.getFromLocation for every Geocoder the app creates; the coordinates
         * and maxResults are ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The same list object is returned on every call, so a test that sets one address gets
            // that address for every map tap.
            return answer;
        }
    }

    @Before
    public void noAddress() {
        // Without this reset, an address set by one test would carry into the next test's map
        // taps.
        DeviceGeocoder.answer = new ArrayList<Address>();
    }

    // ---------------------------------------------------------------- J13 location finder

    @Test
    public void locationFinderCommitsStartAndEndAndEnablesPlan() throws Exception {
        // A last known GPS fix is what later enables the finder's My location button; the end
        // point is expected to take back exactly these coordinates.
        lastKnownLocation(36.8870, 30.7010);
        RouteActivity route = openRouteScreen();

        route.findViewById(R.id.tbStartLocation).performClick();
        // The expected results are two stop rows, each listing the lines that serve it, followed
        // by one place row with a street address.
        ListView results = search(route, "Müze");
        assertEquals(Arrays.asList("Müze | Hatlar: TB23, TR02", "Müze | Hatlar: TR02",
                "Antalya Müzesi | Konyaaltı Cd. No:88, Muratpaşa"), placeRows(results));
        // Stop rows are expected to use the bus station icon and place rows the place icon; iconOf
        // compares the resource id each drawable was loaded from.
        assertEquals(R.drawable.busstationicon, iconOf(results, 0));
        assertEquals(R.drawable.place30x, iconOf(results, 2));
        // Tapping a result only drops a titled marker on the dialog's map; nothing reaches the
        // route screen until OK is pressed.
        tapRow(results, 2);
        Marker picked = route.googleMap.getMarkers().get(0);
        assertEquals("Antalya Müzesi", picked.getTitle());
        assertEquals(36.8853, picked.getPosition().latitude, 1e-6);
        assertEquals(30.6796, picked.getPosition().longitude, 1e-6);
        route.locationDialog.findViewById(R.id.btndiloc_Ok).performClick();
        assertEquals("Antalya Müzesi", text(route, R.id.tbStartLocation));
        // Only the start is set at this point, so the manual plan button must stay disabled.
        assertFalse(route.findViewById(R.id.btnManualRoutePlan).isEnabled());

        route.findViewById(R.id.tbEndLocation).performClick();
        View myLocation = route.locationDialog.findViewById(R.id.btndiloc_MyLoc);
        assertTrue(myLocation.isEnabled());
        // My location is expected to move the dialog's camera to zoom level 15.
        myLocation.performClick();
        assertEquals(15f, route.googleMap.getLastCameraUpdate().zoom, 0);
        route.locationDialog.findViewById(R.id.btndiloc_Ok).performClick();
        assertEquals("My location", text(route, R.id.tbEndLocation));
        // The end point is the fix set at the top of the test: latitude 36.8870.
        assertEquals(36.8870, route.endPoint.getLatitude(), 1e-9);
        // Start and end are now both set, which is the state in which manual planning is enabled.
        assertTrue(route.findViewById(R.id.btnManualRoutePlan).isEnabled());
    }

    @Test
    public void emptySearchSendsNothingAndNoMatchShowsNoDataText() throws Exception {
        RouteActivity route = openRouteScreen();
        route.findViewById(R.id.tbStartLocation).performClick();
        View noData = route.locationDialog.findViewById(R.id.locfinder_txtnodata);

        // A search with an empty query is expected to start no request: the button stays enabled
        // and the progress bar stays invisible.
        route.locationDialog.findViewById(R.id.btnLocationFinderSearch).performClick();
        assertTrue(route.locationDialog.findViewById(R.id.btnLocationFinderSearch).isEnabled());
        assertEquals(View.INVISIBLE, route.locationDialog.findViewById(R.id.locfinder_progressbar).getVisibility());

        ListView results = search(route, "Otogar");
        assertEquals(2, results.getAdapter().getCount());
        ((EditText) route.locationDialog.findViewById(R.id.txtLocationFinderText)).append("xyz");
        assertNull(results.getAdapter());
        // A query that matches nothing shows the no-data text, leaves the list without an adapter,
        // and keeps OK disabled.
        search(route, "Otogarxyz");
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertNull(results.getAdapter());
        assertFalse(route.locationDialog.findViewById(R.id.btndiloc_Ok).isEnabled());

        server.stop(); // a failed search lets the user search again
        search(route, "Müze");
        // search() returns once the button is enabled again; after a failed request the progress
        // bar must also be hidden.
        assertEquals(View.INVISIBLE, route.locationDialog.findViewById(R.id.locfinder_progressbar).getVisibility());
    }

    @Test
    public void mapTapSetsPointOnlyAfterChooseOnMapAndZoomMovesCamera() throws Exception {
        // The geocoder answers with two address lines; the marker title is expected to be both
        // lines joined by a space.
        DeviceGeocoder.answer = Arrays.asList(address("Atatürk Cd.", "Muratpaşa"));
        RouteActivity route = openRouteScreen();
        route.findViewById(R.id.tbEndLocation).performClick();
        LatLng tap = new LatLng(36.8858, 30.7086);

        // Before Target on map is chosen, a map tap is ignored: no marker is added and OK stays
        // disabled.
        route.googleMap.getOnMapClickListener().onMapClick(tap);
        assertTrue(route.googleMap.getMarkers().isEmpty());
        assertFalse(route.locationDialog.findViewById(R.id.btndiloc_Ok).isEnabled());

        // Target on map shows a border over the map. The next tap is expected to hide the border
        // and place a marker at the tapped point.
        route.locationDialog.findViewById(R.id.btndiloc_TargetOnMap).performClick();
        View border = route.locationDialog.findViewById(R.id.img_dilocfinMapBorder);
        assertEquals(View.VISIBLE, border.getVisibility());
        route.googleMap.getOnMapClickListener().onMapClick(tap);
        assertEquals(View.INVISIBLE, border.getVisibility());
        assertEquals("Atatürk Cd. Muratpaşa", route.googleMap.getMarkers().get(0).getTitle());
        assertEquals(tap, route.googleMap.getMarkers().get(0).getPosition());

        // The zoom buttons are checked through the kind of the last camera update.
        route.locationDialog.findViewById(R.id.btndiloc_ZoomIn).performClick();
        assertEquals(CameraUpdate.ZOOM_IN, route.googleMap.getLastCameraUpdate().kind);
        route.locationDialog.findViewById(R.id.btndiloc_ZoomOut).performClick();
        assertEquals(CameraUpdate.ZOOM_OUT, route.googleMap.getLastCameraUpdate().kind);

        route.locationDialog.findViewById(R.id.btndiloc_Ok).performClick();
        assertEquals("Atatürk Cd. Muratpaşa", text(route, R.id.tbEndLocation));
        assertEquals(30.7086, route.endPoint.getLongitude(), 1e-9);
        // Only the end point was set, so the manual plan button stays disabled.
        assertFalse(route.findViewById(R.id.btnManualRoutePlan).isEnabled());
    }

    @Test
    public void noKnownLocationLeavesMyLocationOffAndCloseCommitsNothing() throws Exception {
        // This address has only a first line; the test expects an empty marker title for it.
        DeviceGeocoder.answer = Arrays.asList(address("Unnamed Rd", null));
        RouteActivity route = openRouteScreen();
        String unset = text(route, R.id.tbStartLocation);
        route.findViewById(R.id.tbStartLocation).performClick();
        // With no last known location on the device, My location is expected to be disabled.
        assertFalse(route.locationDialog.findViewById(R.id.btndiloc_MyLoc).isEnabled());

        route.locationDialog.findViewById(R.id.btndiloc_TargetOnMap).performClick();
        route.googleMap.getOnMapClickListener().onMapClick(new LatLng(36.9, 30.7));
        assertEquals("", route.googleMap.getMarkers().get(0).getTitle());
        // Close dismisses the dialog without committing: the field keeps its original text and
        // startPoint still has a null description.
        route.locationDialog.findViewById(R.id.btndiloc_Close).performClick();
        assertFalse(route.locationDialog.isShowing());
        assertEquals(unset, text(route, R.id.tbStartLocation));
        assertNull(route.startPoint.getDescription());
    }

    @Test
    public void placeSearchWithExpiredLoginReturnsToStart() throws Exception {
        RouteActivity route = openRouteScreen();
        // After this call the server rejects the current session, so the next place search fails
        // as an expired login.
        server.invalidateSessions();
        route.findViewById(R.id.tbStartLocation).performClick();
        search(route, "Müze");
        // The search runs asynchronously, so the test polls up to 5000 ms for the route screen to
        // finish before it checks that MainActivity was started and the reconnect toast was shown.
        AppDriver.waitUntil(route::isFinishing, 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Login expired. Reconnecting...", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- J14 manual plan and smart find

    @Test
    public void manualPlanHandsStartAndEndToPlanning() throws Exception {
        RouteActivity route = openRouteScreen();
        // choose() takes row 0 of each search, which here is the first stop matching each query.
        choose(route, R.id.tbStartLocation, "Otogar", 0);
        choose(route, R.id.tbEndLocation, "Hadrian", 0);
        route.findViewById(R.id.btnManualRoutePlan).performClick();

        // Manual planning opens the planning screen with only the two end rows and no legs.
        RoutePlanningActivity planning = AppDriver.follow(RoutePlanningActivity.class);
        assertEquals(Arrays.asList("Starting point | Otogar | ", "Destination | Hadrian Kapısı | "), waypointRows(planning));
        assertEquals("Manual", planning.getIntent().getStringExtra("PlanType"));
        // The app object is expected to hold the chosen ends, with the start typed "Start" and
        // routing turned on.
        assertEquals("Start", AppDriver.app().getStartPoint().getType());
        assertEquals(36.9172, AppDriver.app().getStartPoint().getLatitude(), 1e-6);
        assertEquals(30.7086, AppDriver.app().getEndPoint().getLongitude(), 1e-6);
        assertTrue(AppDriver.app().isRouteEnabled());
    }

    @Test
    public void reeditKeepsLegsOnManualPlanAndSmartFindClearsThem() throws Exception {
        RoutePlanningActivity planning = tripWithLeg();
        // Edit on row 0, the start row, reopens the route screen in reedit mode: the favourites
        // panel is hidden and the plan button reads OK.
        contextMenu(planning, 0, "Edit");
        RouteActivity route = routeScreen();
        assertTrue(route.getIntent().getBooleanExtra("Reedit", false));
        assertEquals(View.INVISIBLE, route.findViewById(R.id.layoutroutes_favorites).getVisibility());
        assertEquals("OK", text(route, R.id.btnManualRoutePlan));
        choose(route, R.id.tbStartLocation, "Otogar", 0);
        // Row 1 of the "Lara" search is chosen, which the later expectation shows to be Lara
        // Plajı.
        choose(route, R.id.tbEndLocation, "Lara", 1);
        route.findViewById(R.id.btnManualRoutePlan).performClick();

        // Re-editing the ends through the manual plan keeps the TB40 leg between the new start and
        // destination.
        planning = AppDriver.follow(RoutePlanningActivity.class);
        assertEquals(Arrays.asList("Starting point | Otogar | ", "TB40 | Get on: Aspendos Bulvarı | Get off: Kalekapısı",
                "Destination | Lara Plajı | "), waypointRows(planning));

        // Edit on row 2, the destination row, reopens the route screen a second time.
        contextMenu(planning, 2, "Edit");
        route = routeScreen();
        choose(route, R.id.tbStartLocation, "Dokuma", 0);
        // Find route is expected to open planning as a Smart plan, with the destination row's name
        // empty and every leg cleared from the app's route list.
        button(route, "Find route").performClick();
        planning = AppDriver.follow(RoutePlanningActivity.class);
        assertEquals("Smart", planning.getIntent().getStringExtra("PlanType"));
        assertEquals(Arrays.asList("Starting point | Dokuma | ", "Destination |  | "), waypointRows(planning));
        assertTrue(AppDriver.app().getRoutes().isEmpty());
    }

    // ---------------------------------------------------------------- J15 history and favourites

    @Test
    public void historyTapReloadsEachLegAndOpensPlanning() throws Exception {
        // Builds a saved route with two legs: TB40 from stop 1 to stop 2, then TB23 from stop 0 to
        // stop 1.
        RoutePlanningActivity planning = addLeg(tripWithLeg(), "TB23", 0, 1);
        long id = planning.routeId;
        // Copies the legs before leaving the screen, so their points can be compared with the
        // reloaded ones.
        ArrayList planned = new ArrayList(AppDriver.app().getRoutes());
        button(planning, "New route").performClick();
        RouteActivity route = routeScreen();
        assertEquals(Arrays.asList("Route " + id), routeNames(route));
        // Records the request count now, so that only the requests made by the reload are
        // inspected below.
        int sent = server.getRequestLog().size();

        tapRow((ListView) route.findViewById(R.id.listroutes_favorites), 0);
        planning = AppDriver.follow(RoutePlanningActivity.class);
        List<String> requests = server.getRequestLog().subList(sent, server.getRequestLog().size());
        // The reload is expected to send one GetLineMapRoute request per leg, in leg order:
        // LineId=4 for TB40, then LineId=2 for TB23.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).endsWith("/api/LinesMapRoutes/GetLineMapRoute?LineId=4"));
        assertTrue(requests.get(1), requests.get(1).endsWith("/api/LinesMapRoutes/GetLineMapRoute?LineId=2"));
        assertEquals(Arrays.asList("Starting point | Müze | ", "TB40 | Get on: Aspendos Bulvarı | Get off: Kalekapısı",
                "TB23 | Get on: Konyaaltı Sahil | Get off: Cumhuriyet Meydanı", "Destination | Hadrian Kapısı | "),
                waypointRows(planning));
        // The reloaded plan keeps the saved route's id and its default name "Route " + id.
        assertEquals(id, planning.routeId);
        assertEquals("Route " + id, text(planning, R.id.txtrouteplanning_routename));
        RouteWaypoint leg = (RouteWaypoint) AppDriver.app().getRoutes().get(0);
        // The TB40 leg, from stop 1 to stop 2, is expected to hold 2 stations; the TB23 leg, from
        // stop 0 to stop 1, holds 1.
        assertEquals(2, leg.getStations().size());
        // Points are compared after repeats are dropped; see distinct().
        assertEquals(distinct(((RouteWaypoint) planned.get(0)).getPoints()), distinct(leg.getPoints()));
        assertEquals(1, ((RouteWaypoint) AppDriver.app().getRoutes().get(1)).getStations().size());
    }

    @Test
    public void oneStopRidesAndLegsPastTheLinesStopCountAreSavedReloadedAndStepped() throws Exception {
        RoutePlanningActivity planning = addLeg(tripWithLeg(), "TB11", 0, 1); // out: Otogar - Kapalı Yol
        planning = addLeg(planning, "TB23", 0, 0); // one stop: Konyaaltı Sahil - Müze
        planning = addLeg(addLeg(planning, "TB40", 0, 0), "TB40", 3, 0); // the fifth leg on TB40's 5 stops
        // The store holds all five legs, in order: TB40, TB11, TB23, TB40, TB40.
        assertEquals(5, new FavoritesDatabaseHelper(planning).getRouteWaypoints(planning.routeId).size());
        button(planning, "New route").performClick();

        tapRow((ListView) routeScreen().findViewById(R.id.listroutes_favorites), 0);
        planning = AppDriver.follow(RoutePlanningActivity.class);
        List<Integer> stations = new ArrayList<Integer>();
        for (Object leg : AppDriver.app().getRoutes()) {
            stations.add(((RouteWaypoint) leg).getStations().size());
        }
        // After the reload, the station counts per leg are expected to be 2, 1, 0, 0, 0. The
        // one-stop TB23 ride and the two trailing TB40 legs keep no stations.
        assertEquals(Arrays.asList(2, 1, 0, 0, 0), stations);

        button(planning, "Show on map").performClick();
        MapActivity map = mapScreen();
        // Fourteen small forward steps yield 15 texts. Intermediate stations appear only on legs
        // that kept stations, and each leg contributes at least its get-on and get-off texts.
        List<String> forth = steps(map, R.id.btnMapNextLittle, 14);
        assertEquals(Arrays.asList("Start: Müze", "Get on: TB40", "Muratpaşa Camii", "Işıklar", "Get off: TB40",
                "Get on: TB11", "Dokuma", "Get off: TB11", "Get on: TB23", "Get off: TB23", "Get on: TB40",
                "Get off: TB40", "Get on: TB40", "Get off: TB40", "Finish: Hadrian Kapısı"), forth);
        Collections.reverse(forth);
        // Stepping back the same 14 times is expected to show the same texts in reverse order.
        assertEquals(forth, steps(map, R.id.btnMapBackLittle, 14));
    }

    @Test
    public void favouriteRouteIsListedInFavouritesAndLongPressDeletesIt() throws Exception {
        RoutePlanningActivity planning = tripWithLeg();
        // Marks the first route as a favourite before leaving the screen; the second route is left
        // unmarked.
        button(planning, "Favorite").performClick();
        button(planning, "New route").performClick();
        RouteActivity route = routeScreen();
        // a second, plain route through the manual plan
        choose(route, R.id.tbStartLocation, "Müze", 0);
        choose(route, R.id.tbEndLocation, "Fener", 0);
        route.findViewById(R.id.btnManualRoutePlan).performClick();
        button(AppDriver.follow(RoutePlanningActivity.class), "New route").performClick();
        route = routeScreen();
        // The history tab lists both routes.
        assertEquals(2, routeNames(route).size());

        // Selecting the favourites tab is expected to list only the favourited route, with a
        // drawable set on its favourite icon.
        route.findViewById(R.id.btnroute_favorites).performClick();
        assertTrue(route.findViewById(R.id.btnroute_favorites).isSelected());
        assertEquals(Arrays.asList("Route " + planning.routeId), routeNames(route));
        ListView list = (ListView) route.findViewById(R.id.listroutes_favorites);
        assertTrue(((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imgRouteFavorite)).getDrawable() != null);

        // The context menu on a favourites row offers only Delete. Deleting removes the route from
        // both tabs and removes its waypoints from the store.
        assertEquals(Arrays.asList("Delete"), contextMenu(route, 0, "Delete"));
        assertTrue(routeNames(route).isEmpty());
        route.findViewById(R.id.btnroute_history).performClick();
        assertEquals(1, routeNames(route).size());
        assertTrue(new FavoritesDatabaseHelper(route).getRouteWaypoints(planning.routeId).isEmpty());
    }

    @Test
    public void historyKeepsTwentyNewestPlusOlderFavourites() throws Exception {
        FavoritesDatabaseHelper store = new FavoritesDatabaseHelper(AppDriver.app());
        // Stores 24 routes, each with two empty waypoints. Only the second one, i == 1, is a
        // favourite.
        for (int i = 0; i < 24; i++) {
            ArrayList<RouteWaypoint> ends = new ArrayList<>();
            ends.add(new RouteWaypoint());
            ends.add(new RouteWaypoint());
            store.addRouteFavorite(ends, i == 1, 1000 + i);
        }
        RouteActivity route = openRouteScreen();
        // Ids start at 1, so the favourite is id 2 (checked below). Twenty newest routes (ids 5 to
        // 24) plus the older favourite id 2 give 21 rows, both on screen and in the store.
        assertEquals(21, routeNames(route).size());
        assertEquals(21, store.getRouteFavorites(false).size());
        assertEquals(2, store.getRouteFavorites(true).get(0).getId());
        // After one deletion, 20 rows remain and the history tab stays selected.
        contextMenu(route, 0, "Delete");
        assertEquals(20, routeNames(route).size());
        assertTrue(route.findViewById(R.id.btnroute_history).isSelected());
    }

    @Test
    public void routeWithoutLegsOpensPlanningWithoutServer() throws Exception {
        RouteActivity route = openRouteScreen();
        choose(route, R.id.tbStartLocation, "Otogar", 0);
        choose(route, R.id.tbEndLocation, "Fener", 0);
        route.findViewById(R.id.btnManualRoutePlan).performClick();
        button(AppDriver.follow(RoutePlanningActivity.class), "New route").performClick();
        route = routeScreen();
        // Records the request count so the test can show that reopening a route without legs sends
        // no request.
        int sent = server.getRequestLog().size();

        tapRow((ListView) route.findViewById(R.id.listroutes_favorites), 0);
        RoutePlanningActivity planning = AppDriver.follow(RoutePlanningActivity.class);
        assertEquals(sent, server.getRequestLog().size());
        // The plan is rebuilt from the stored ends alone.
        assertEquals(Arrays.asList("Starting point | Otogar | ", "Destination | Fener | "), waypointRows(planning));
    }

    @Test
    public void reloadFailureShowsToastAndStays() throws Exception {
        RouteActivity route = historyWithLeg();
        // With the server stopped, the reload request fails.
        server.stop();
        tapRow((ListView) route.findViewById(R.id.listroutes_favorites), 0);
        // The reload is asynchronous, so the test polls up to 10000 ms for a toast. No activity
        // may start, and the progress bar must be hidden again.
        AppDriver.waitUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("Could not load the saved route.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertEquals(View.INVISIBLE, route.findViewById(R.id.layoutroute_progressbar).getVisibility());
    }

    @Test
    public void reloadWithExpiredLoginReturnsToStart() throws Exception {
        RouteActivity route = historyWithLeg();
        server.invalidateSessions();
        tapRow((ListView) route.findViewById(R.id.listroutes_favorites), 0);
        // The test first waits for the route screen to finish, then for the toast that reports the
        // expired login.
        AppDriver.waitUntil(route::isFinishing, 10000);
        AppDriver.waitUntil(() -> ShadowToast.getLatestToast() != null, 5000);
        assertEquals("Login expired. Reconnecting...", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reloadAfterALineChangedFallsBackToThatWholeLine() throws Exception {
        // Saves a route with a TB40 leg and a TB23 leg, then returns to the route screen.
        button(addLeg(tripWithLeg(), "TB23", 0, 1), "New route").performClick();
        routeScreen();
        // The port is kept so the replacement server answers at the same address the app already
        // uses.
        int port = server.getPort();
        server.stop();
        // since the route was saved, the first stop of TB23 and the leg's get-off stop have moved
        String data = new String(Files.readAllBytes(TransitServer.defaultDataFile()), "UTF-8");
        // The replacement server uses the default data file with two stops' coordinates edited, so
        // the saved TB23 stops no longer match the line.
        server = new TransitServer(TransitData.parse(
                data.replace("Konyaaltı Sahil|36.87620|30.65510", "Konyaaltı Sahil|36.87600|30.65500")
                        .replace("Cumhuriyet Meydanı|36.88630|30.70260", "Cumhuriyet Meydanı|36.88600|30.70200")));
        server.start(port);
        // Relaunches to the line list and opens the route tab again before tapping the saved
        // route.
        AppDriver.startToLineList().findViewById(R.id.tabBar2).performClick();

        tapRow((ListView) routeScreen().findViewById(R.id.listroutes_favorites), 0);
        RoutePlanningActivity planning = AppDriver.follow(RoutePlanningActivity.class);
        // The changed TB23 leg is expected to fall back to the whole line: get-off becomes Lara
        // Plajı, and its points run from the moved first stop 36.876, 30.655 to 36.852, 30.8145.
        assertEquals(Arrays.asList("Starting point | Müze | ", "TB40 | Get on: Aspendos Bulvarı | Get off: Kalekapısı",
                "TB23 | Get on: Konyaaltı Sahil | Get off: Lara Plajı", "Destination | Hadrian Kapısı | "),
                waypointRows(planning));
        List points = ((RouteWaypoint) AppDriver.app().getRoutes().get(1)).getPoints();
        assertEquals(new LatLng(36.876, 30.655), points.get(0));
        assertEquals(new LatLng(36.852, 30.8145), points.get(points.size() - 1));
    }

    // ---------------------------------------------------------------- J16 planning screen

    @Test
    public void planningStoresRouteRenamesAndTogglesFavourite() throws Exception {
        RoutePlanningActivity planning = tripWithLeg();
        assertEquals(Arrays.asList("Starting point | Müze | ", "TB40 | Get on: Aspendos Bulvarı | Get off: Kalekapısı",
                "Destination | Hadrian Kapısı | "), waypointRows(planning));
        FavoritesDatabaseHelper store = new FavoritesDatabaseHelper(planning);
        // A new route is stored as "Route " + id, and its first waypoint carries line id 4, which
        // is TB40.
        assertEquals("Route " + planning.routeId, store.getRouteFavorite(planning.routeId).getRouteName());
        assertEquals(4, store.getRouteWaypoints(planning.routeId).get(0).getLineId());
        // Scans the tracker hits and keeps the last event action that starts with "RoutePlanning
        // Set"; that action must name the leg's start and end stations.
        String set = null;
        for (Map<String, String> hit : AppDriver.app().getTracker().getHits()) {
            set = hit.getOrDefault("&ea", "").startsWith("RoutePlanning Set") ? hit.get("&ea") : set;
        }
        assertTrue(set, set.contains("StartStation: Aspendos Bulvarı(") && set.contains("EndStation: Kalekapısı("));
        ListView list = (ListView) planning.findViewById(R.id.listRouteWaypoints);
        // Row 0's view is passed as the convert view for row 1, so the check is that a recycled
        // start row still shows the leg's second text at a non-zero size.
        View legOnStartRow = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertTrue(((TextView) legOnStartRow.findViewById(R.id.routeplanlist_WaypointPar2)).getTextSize() > 0);

        ((EditText) planning.findViewById(R.id.txtrouteplanning_routename)).setText("Home");
        assertEquals("Home", store.getRouteFavorite(planning.routeId).getRouteName());
        // Favorite toggles both the stored flag and the button's selected state. The second press
        // clears the flag, and the route stays stored.
        button(planning, "Favorite").performClick();
        assertTrue(store.getRouteFavorite(planning.routeId).isFavorited());
        assertTrue(button(planning, "Favorite").isSelected());
        button(planning, "Favorite").performClick();
        assertFalse(store.getRouteFavorite(planning.routeId).isFavorited());
        assertEquals(1, store.getRouteFavorites(false).size());
    }

    @Test
    public void contextMenuMovesAndDeletesLegsAndStoresTheOrder() throws Exception {
        RoutePlanningActivity planning = addLeg(tripWithLeg(), "TB23", 0, 1);
        FavoritesDatabaseHelper store = new FavoritesDatabaseHelper(planning);
        // The start row offers only Edit. The first leg offers Move down, and the last leg offers
        // Move up.
        assertEquals(Arrays.asList("Edit"), contextMenu(planning, 0, null));
        assertEquals(Arrays.asList("Edit", "Delete", "Move down"), contextMenu(planning, 1, null));
        // Move up on row 2 puts TB23 first; the store's first waypoint then has line id 2.
        assertEquals(Arrays.asList("Edit", "Delete", "Move up"), contextMenu(planning, 2, "Move up"));
        assertEquals("TB23 | Get on: Konyaaltı Sahil | Get off: Cumhuriyet Meydanı", waypointRows(planning).get(1));
        assertEquals(2, store.getRouteWaypoints(planning.routeId).get(0).getLineId());

        // Moving row 1 down restores TB40, line id 4, as the first stored waypoint.
        contextMenu(planning, 1, "Move down");
        assertEquals(4, store.getRouteWaypoints(planning.routeId).get(0).getLineId());
        // Deleting the TB40 row leaves one stored waypoint, and the route itself stays in the
        // store.
        contextMenu(planning, 1, "Delete");
        assertEquals(Arrays.asList("Starting point | Müze | ", "TB23 | Get on: Konyaaltı Sahil | Get off: Cumhuriyet Meydanı",
                "Destination | Hadrian Kapısı | "), waypointRows(planning));
        assertEquals(1, store.getRouteWaypoints(planning.routeId).size());
        assertEquals(1, store.getRouteFavorites(false).size());
    }

    @Test
    public void editOfLegReplacesItAndOtherButtonsOpenTheirScreens() throws Exception {
        RoutePlanningActivity planning = tripWithLeg();
        // Edit on a leg row opens the line search in reedit mode, with ReeditWaypointID 0.
        contextMenu(planning, 1, "Edit");
        LineSearchActivity lines = AppDriver.follow(LineSearchActivity.class);
        assertTrue(lines.getIntent().getBooleanExtra("Reedit", false));
        assertEquals(0, lines.getIntent().getIntExtra("ReeditWaypointID", -1));
        // Picking TB23 replaces the edited leg instead of adding a second one.
        planning = pickLeg(lines, "TB23", 0, 1);
        assertEquals(Arrays.asList("Starting point | Müze | ", "TB23 | Get on: Konyaaltı Sahil | Get off: Cumhuriyet Meydanı",
                "Destination | Hadrian Kapısı | "), waypointRows(planning));
        assertEquals(2, new FavoritesDatabaseHelper(planning).getRouteWaypoints(planning.routeId).get(0).getLineId());

        // clickAndFollow returns the intent each button starts. The map intent carries Routing
        // true, and Report opens RaportActivity with Type RouteRaport.
        assertEquals(LineSearchActivity.class.getName(), clickAndFollow(planning, "Add line").getComponent().getClassName());
        assertEquals(RouteActivity.class.getName(), clickAndFollow(planning, "New route").getComponent().getClassName());
        Intent map = clickAndFollow(planning, "Show on map");
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("Routing", false));
        Intent report = clickAndFollow(planning, "Report");
        assertEquals(RaportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("RouteRaport", report.getStringExtra("Type"));
    }

    // ---------------------------------------------------------------- J17 map screen

    @Test
    public void mapDrawsTripStepsThroughItAndCloses() throws Exception {
        RoutePlanningActivity planning = tripWithLeg();
        button(planning, "Show on map").performClick();
        MapActivity map = mapScreen();
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Expected marker order: one untitled marker, the start, the TB40 get-on and get-off
        // markers, the destination, then the leg's intermediate stations with numbered titles.
        assertEquals(Arrays.asList(null, "Müze", "(#1) Bin: TB40", "(#1) İn: TB40", "Hadrian Kapısı",
                "7: Muratpaşa Camii", "6: Işıklar"), titles);
        // One leg is expected to draw 4 polylines.
        assertEquals(4, map.map.getPolylines().size());
        assertEquals(View.VISIBLE, map.findViewById(R.id.llayout_mapactivityTOP).getVisibility());

        // Five small steps walk from the start through the leg's two intermediate stations to the
        // finish.
        assertEquals(Arrays.asList("Start: Müze", "Get on: TB40", "Muratpaşa Camii", "Işıklar", "Get off: TB40",
                "Finish: Hadrian Kapısı"), steps(map, R.id.btnMapNextLittle, 5));
        // The camera ends on the destination; 30.7086 is the same longitude the end point held in
        // the manual plan test.
        assertEquals(30.7086, map.map.getLastCameraUpdate().target.longitude, 1e-9);

        button(map, "Edit").performClick();
        assertEquals(RoutePlanningActivity.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
        // Close clears every marker and polyline, hides the top bar, and turns routing off in the
        // app.
        button(map, "Close").performClick();
        assertTrue(map.map.getMarkers().isEmpty());
        assertTrue(map.map.getPolylines().isEmpty());
        assertEquals(View.INVISIBLE, map.findViewById(R.id.llayout_mapactivityTOP).getVisibility());
        assertFalse(AppDriver.app().isRouteEnabled());
    }

    @Test
    public void bigAndSmallStepsWalkTwoLegsBothWays() throws Exception {
        RoutePlanningActivity planning = addLeg(tripWithLeg(), "TB23", 0, 1);
        button(planning, "Show on map").performClick();
        MapActivity map = mapScreen();
        // Two legs are expected to draw 6 polylines, against 4 for one leg.
        assertEquals(6, map.map.getPolylines().size());

        // Big steps skip intermediate stations. The sixth click repeats Finish, so a big step does
        // not go past the end.
        assertEquals(Arrays.asList("Start: Müze", "Get on: TB40", "Get off: TB40", "Get on: TB23", "Get off: TB23",
                "Finish: Hadrian Kapısı", "Finish: Hadrian Kapısı"), steps(map, R.id.btnMapNextBig, 6));
        // Eight small back steps go from the finish to the start; "Müze" appears as the TB23 leg's
        // intermediate station.
        assertEquals(Arrays.asList("Finish: Hadrian Kapısı", "Get off: TB23", "Müze", "Get on: TB23", "Get off: TB40",
                "Işıklar", "Muratpaşa Camii", "Get on: TB40", "Start: Müze"), steps(map, R.id.btnMapBackLittle, 8));
        steps(map, R.id.btnMapNextBig, 5);
        // Five big forward steps return to the finish, and five big back steps retrace only the
        // leg ends.
        assertEquals(Arrays.asList("Finish: Hadrian Kapısı", "Get off: TB23", "Get on: TB23", "Get off: TB40",
                "Get on: TB40", "Start: Müze"), steps(map, R.id.btnMapBackBig, 5));
    }

    @Test
    public void mapTabWithoutRouteDrawsNoTrip() throws Exception {
        // Opens the map through its tab, with no route ever planned.
        server = AppDriver.startServer();
        AppDriver.startToLineList().findViewById(R.id.tabBar3).performClick();
        MapActivity map = mapScreen();
        assertEquals(View.INVISIBLE, map.findViewById(R.id.llayout_mapactivityTOP).getVisibility());
        assertTrue(map.map.getPolylines().isEmpty());
        // Without a trip the top bar is hidden, no polyline is drawn and a single marker is shown.
        assertEquals(1, map.map.getMarkers().size());
    }

    // ---------------------------------------------------------------- helpers

    private RouteActivity openRouteScreen() throws Exception {
        // Assigns the fixture's server field, so the fixture stops this server after the test.
        server = AppDriver.startServer();
        // tabBar2 is the tab that opens the route screen.
        AppDriver.startToLineList().findViewById(R.id.tabBar2).performClick();
        return routeScreen();
    }

    /** Follows the app into the route screen and waits for its dialog map. */
    private static RouteActivity routeScreen() {
        RouteActivity route = AppDriver.follow(RouteActivity.class);
        // Tests use route.googleMap as soon as this returns, so it polls route.mapReady for up to
        // 5000 ms.
        AppDriver.waitUntil(() -> route.mapReady, 5000);
        return route;
    }

    private static MapActivity mapScreen() {
        MapActivity map = AppDriver.follow(MapActivity.class);
        // The test polls until the activity's map field is non-null, for up to 5000 ms.
        AppDriver.waitUntil(() -> map.map != null, 5000);
        return map;
    }

    /** Start "Müze", end "Hadrian Kapısı", manual plan, then a TB40 leg from Aspendos Bulvarı to Kalekapısı. */
    private RoutePlanningActivity tripWithLeg() throws Exception {
        RouteActivity route = openRouteScreen();
        choose(route, R.id.tbStartLocation, "Müze", 0);
        choose(route, R.id.tbEndLocation, "Hadrian", 0);
        route.findViewById(R.id.btnManualRoutePlan).performClick();
        // Positions 1 and 2 in TB40's planner spinners give the Aspendos Bulvarı to Kalekapısı
        // leg.
        return addLeg(AppDriver.follow(RoutePlanningActivity.class), "TB40", 1, 2);
    }

    private RouteActivity historyWithLeg() throws Exception {
        // Saves the trip by leaving for a new route; the route screen's history then lists it as
        // row 0.
        button(tripWithLeg(), "New route").performClick();
        return routeScreen();
    }

    /** Add line, then open the line from the list, plan get on / get off in the planner dialog, process. */
    private static RoutePlanningActivity addLeg(RoutePlanningActivity planning, String line, int getOn, int getOff) {
        button(planning, "Add line").performClick();
        // Add line is expected to open the line search, and pickLeg returns the planning screen
        // that follows.
        return pickLeg(AppDriver.follow(LineSearchActivity.class), line, getOn, getOff);
    }

    private static RoutePlanningActivity pickLeg(LineSearchActivity lines, String line, int getOn, int getOff) {
        List<String> shown = AppDriver.shownLines(lines);
        int row = 0;
        // Matches the first shown row that starts with the line name and " |", so "TB4" does not
        // match "TB40". If no row matches, get() throws IndexOutOfBoundsException.
        while (!shown.get(row).startsWith(line + " |")) {
            row++;
        }
        tapRow((ListView) lines.findViewById(R.id.listLines), row);
        LineInfoActivity info = AppDriver.follow(LineInfoActivity.class);
        // The plan button becomes enabled only after the line info has loaded; the test polls for
        // up to 10000 ms.
        AppDriver.waitUntil(() -> info.findViewById(R.id.btnPlanthelineroute).isEnabled(), 10000);
        info.findViewById(R.id.btnPlanthelineroute).performClick();
        // The planner is the most recently shown dialog.
        Dialog planner = ShadowDialog.getLatestDialog();
        ((Spinner) planner.findViewById(R.id.spiLineStationGetON)).setSelection(getOn);
        AppDriver.waitUntil(() -> true, 0);
        ((Spinner) planner.findViewById(R.id.spiLineStationGetOff)).setSelection(getOff);
        AppDriver.waitUntil(() -> true, 0);
        // Processing the planner adds the leg and leads back to the planning screen.
        planner.findViewById(R.id.btnDialogProcessRoute).performClick();
        return AppDriver.follow(RoutePlanningActivity.class);
    }

    private static void choose(RouteActivity route, int field, String query, int row) {
        // Opens the finder for the given field, picks the row, and commits it with OK, the same
        // order a user follows.
        route.findViewById(field).performClick();
        tapRow(search(route, query), row);
        route.locationDialog.findViewById(R.id.btndiloc_Ok).performClick();
    }

    private static ListView search(RouteActivity route, String query) {
        ((EditText) route.locationDialog.findViewById(R.id.txtLocationFinderText)).setText(query);
        View searchButton = route.locationDialog.findViewById(R.id.btnLocationFinderSearch);
        searchButton.performClick();
        // The search button is disabled while a request runs, so its enabled state marks the end
        // of the search; polls for up to 10000 ms.
        AppDriver.waitUntil(searchButton::isEnabled, 10000);
        return (ListView) route.locationDialog.findViewById(R.id.listLocationFinder);
    }

    private static void tapRow(ListView list, int position) {
        // Builds a fresh row view for the position, so the row does not need to be laid out; the
        // position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Long-presses a row of the activity's list; returns the context menu's titles after choosing 'choice' if given. */
    private static List<String> contextMenu(Activity activity, int position, String choice) {
        // The route screen's context menu belongs to its saved-route list, and the planning
        // screen's to its waypoint list.
        ListView list = (ListView) activity.findViewById(
                activity instanceof RouteActivity ? R.id.listroutes_favorites : R.id.listRouteWaypoints);
        list.setSelection(position);
        // Scrolls to the row and waits until it is laid out. Its child index is the position minus
        // the first visible position.
        AppDriver.waitUntil(() -> list.getChildCount() > position - list.getFirstVisiblePosition(), 2000);
        list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
        // Robolectric shows the context menu as an AlertDialog, whose list holds the item titles.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            titles.add(items.getAdapter().getItem(i).toString());
        }
        if (choice != null) {
            tapRow(items, titles.indexOf(choice));
        }
        // The latest dialog is dismissed even after a choice, so the next call reads a fresh menu.
        ShadowDialog.getLatestDialog().dismiss();
        return titles;
    }

    private static Intent clickAndFollow(Activity activity, String label) {
        button(activity, label).performClick();
        // Returns the intent started by the click, taking it off the shadow application's queue of
        // started activities.
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    /** The map's info text now and after each of 'count' clicks on the given step button. */
    private static List<String> steps(MapActivity map, int buttonId, int count) {
        List<String> shown = new ArrayList<String>();
        // The list starts with the current text, so count clicks give count + 1 entries.
        shown.add(text(map, R.id.txtMapInfo));
        for (int i = 0; i < count; i++) {
            map.findViewById(buttonId).performClick();
            shown.add(text(map, R.id.txtMapInfo));
        }
        return shown;
    }

    private static View button(Activity activity, String label) {
        // Searches the whole window depth-first, because some buttons sit outside the content
        // view. Throws AssertionError if no button matches.
        View found = findButton(activity.getWindow().getDecorView(), label);
        if (found == null) {
            throw new AssertionError("no button " + label);
        }
        return found;
    }

    private static View findButton(View view, String label) {
        // Matches only Button views whose whole text equals the label.
        if (view instanceof android.widget.Button && ((TextView) view).getText().toString().equals(label)) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a plain View ends the search at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findButton(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> placeRows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row reads as "description | address".
            rows.add(((TextView) row.findViewById(R.id.places_Description)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.places_Address)).getText());
        }
        return rows;
    }

    private static int iconOf(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // ShadowDrawable records the resource id a drawable was created from; that id is what the
        // tests compare.
        return shadowOf(((ImageView) row.findViewById(R.id.places_Icon)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> routeNames(RouteActivity route) {
        ListView list = (ListView) route.findViewById(R.id.listroutes_favorites);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the name of each saved route as the adapter renders it, in list order.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.RouteFavoriteName)).getText().toString());
        }
        return names;
    }

    private static List<String> waypointRows(RoutePlanningActivity planning) {
        ListView list = (ListView) planning.findViewById(R.id.listRouteWaypoints);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row reads as "name | first text | second text". An end row has an empty second
            // text, giving a trailing " | ".
            rows.add(((TextView) row.findViewById(R.id.routeplanlist_WaypointName)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.routeplanlist_WaypointPar1)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.routeplanlist_WaypointPar2)).getText());
        }
        return rows;
    }

    /** The points in order with repeats dropped: the planner repeats the get-off point, the reload does not. */
    private static List<Object> distinct(List<?> points) {
        // LinkedHashSet keeps the first occurrence of each point in order, so [A, B, B, C] becomes
        // [A, B, C].
        return new ArrayList<Object>(new LinkedHashSet<Object>(points));
    }

    private static void lastKnownLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time, so it reads as a recent fix.
        location.setTime(System.currentTimeMillis());
        // The fix is set on the shadow of the app's LocationManager, so the app sees it as the GPS
        // provider's last known location.
        shadowOf((LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static Address address(String line0, String line1) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line0);
        if (line1 != null) {
            address.setAddressLine(1, line1);
        }
        return address;
    }
}
