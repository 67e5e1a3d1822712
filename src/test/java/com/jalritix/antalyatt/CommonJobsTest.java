/*
 * Drives the app's screens under Robolectric against a stub transit server that each test starts
 * through AppDriver and keeps in the fixture's server field. Covers the report and suggestion
 * screen, the options menu and help, tab-bar navigation, the close dialog, the two-day session
 * timeout, the ad banner layout and analytics hits. Each test walks the app by clicking views or
 * calling menu and back handlers, then follows the activity the app started. Results are checked
 * through toasts, the reports and request log the server records, and the hits the app's tracker
 * keeps. The helpers at the end share one rule: click idles the main looper after each tap, and
 * drainTasks waits for the serial AsyncTask queue, so callbacks have landed before anything is
 * asserted.
 */
package com.jalritix.antalyatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.TransitData;
import stub.server.TransitServer;

/** J18-J23: report and suggestion, menu and help, tab bar, close dialog, session timeout, ads and analytics. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest extends TransitServerFixture {

    // ------------------------------------------------------------------ J18 report and suggestion

    @Test
    public void lineReportSendsTheCheckedStations() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), 0);

        // The problem button opens the report screen for this line, and openReport drains its
        // login check so the spinner and station checkboxes are filled before they are read.
        click(info.findViewById(R.id.btnLineInfo_Problem));
        RaportActivity report = openReport();
        Spinner type = (Spinner) report.findViewById(R.id.spinnerraport_RaportType);
        // Opened from a line, the spinner offers three report types with the line type
        // preselected.
        assertEquals(3, type.getCount());
        assertEquals(text(R.string.spinneritem_LineType), type.getSelectedItem());
        List<CheckBox> boxes = boxes(report);
        // There is one checkbox per route point of the line, in the same order, so checkbox
        // indexes map to stations.
        assertEquals(info.routePoints.size(), boxes.size());
        // Boxes 1 and 3 stay checked, while box 4 is clicked twice and ends unchecked, so exactly
        // two stations must be sent.
        click(boxes.get(1));
        click(boxes.get(3));
        click(boxes.get(4));
        click(boxes.get(4));
        send(report, "rider@example.com", "Two stops moved");

        AppDriver.waitUntil(() -> report.isFinishing(), 10000);
        AppDriver.waitUntil(() -> true, 0); // the toast is posted just before the task finishes the screen
        assertEquals(text(R.string.toast_raportsent), ShadowToast.getTextOfLatestToast());
        // The stub server records reports in arrival order, and this one is the only report of the
        // test.
        TransitServer.Report sent = server.getReports().get(0);
        assertEquals("LineRaport", sent.type());
        assertEquals("rider@example.com", sent.email());
        assertEquals("Two stops moved", sent.message());
        assertEquals(2, sent.stations().size());
        // i = 0 maps to box 1 and i = 1 to box 3, which proves the stations are sent in list
        // order; each name and coordinate must agree with the server's own station data to 1e-4
        // degrees.
        for (int i = 0; i < 2; i++) {
            TransitServer.ReportedStation station = sent.stations().get(i);
            assertEquals(boxes.get(i == 0 ? 1 : 3).getText(), station.stationName());
            TransitData.Station expected = server.getData().station(station.stationId());
            assertEquals(expected.name(), station.stationName());
            assertEquals(expected.lat(), station.lat(), 1e-4);
            assertEquals(expected.lng(), station.lng(), 1e-4);
        }
    }

    @Test
    public void typeChoiceAndEmailCheckDecideWhatIsSent() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), 1);
        click(info.findViewById(R.id.btnLineInfo_Problem));
        RaportActivity report = openReport();
        Spinner type = (Spinner) report.findViewById(R.id.spinnerraport_RaportType);
        View checks = report.findViewById(R.id.layoutraport_LineStationChecksBase);
        // Box 0 is checked before the type changes, so the final Suggestion send proves that
        // checked stations are dropped for types other than the line type.
        click(boxes(report).get(0));

        // Position 1 gives Other and position 2 gives LineRaport, and only the line type shows the
        // station checks; position 0 hides them and, as the send below shows, yields Suggestion.
        type.setSelection(1);
        assertEquals("Other", report.reportType);
        assertEquals(View.INVISIBLE, checks.getVisibility());
        type.setSelection(2);
        assertEquals("LineRaport", report.reportType);
        assertEquals(View.VISIBLE, checks.getVisibility());
        type.setSelection(0);
        assertEquals(View.INVISIBLE, checks.getVisibility());

        // Each rejected address (empty, no @, no dot after the @) must add exactly one toast,
        // which is why the count is pre-incremented and compared every round.
        int toasts = ShadowToast.shownToastCount();
        for (String wrong : new String[] {"", "rider.example.com", "rider@example"}) {
            send(report, wrong, "Please add night buses");
            assertEquals(++toasts, ShadowToast.shownToastCount());
            assertEquals(text(R.string.toast_fillrequiredfields), ShadowToast.getTextOfLatestToast());
        }
        // Any send that had been queued would have reached the server once the AsyncTask queue is
        // drained, so an absent Sendraport entry proves that validation stops the request.
        drainTasks();
        assertFalse(server.getRequestLog().toString().contains("Sendraport"));

        send(report, "night.owl@example.org", "Please add night buses");
        AppDriver.waitUntil(() -> report.isFinishing(), 10000);
        TransitServer.Report sent = server.getReports().get(0);
        assertEquals("Suggestion", sent.type());
        assertEquals("Please add night buses", sent.message());
        // Even with box 0 still checked, a suggestion carries neither stations nor routes.
        assertTrue(sent.stations().isEmpty());
        assertTrue(sent.routes().isEmpty());
    }

    @Test
    public void routeReportSendsEveryLegWithItsCheck() throws Exception {
        server = AppDriver.startServer();
        // This builds a two-leg route: line row 0 from station 0 to 1, then the line tab back to
        // the list and line row 3 from station 1 to 0.
        RoutePlanningActivity planning = planLeg(openLine(AppDriver.startToLineList(), 0), 0, 1);
        click(planning.findViewById(R.id.tabBar1));
        planning = planLeg(openLine(AppDriver.follow(LineSearchActivity.class), 3), 1, 0);

        // The planning screen's Report button opens the report with the route type preselected and
        // one checkbox per leg, labelled with the leg's line.
        click(withText(planning, "Report"));
        RaportActivity report = openReport();
        assertEquals(text(R.string.spinneritem_RouteType),
                ((Spinner) report.findViewById(R.id.spinnerraport_RaportType)).getSelectedItem());
        List<CheckBox> boxes = boxes(report);
        assertEquals("TB11", boxes.get(0).getText());
        assertEquals("TB40", boxes.get(1).getText());
        click(boxes.get(1));
        // An empty message is accepted as long as the address is valid.
        send(report, "planner@example.com", "");

        AppDriver.waitUntil(() -> report.isFinishing(), 10000);
        List<Map<String, Object>> routes = server.getReports().get(0).routes();
        // The server gets a START END entry built from the app's start point plus one entry per
        // leg; only TB40 is flagged, because only box 1 was clicked.
        assertEquals(3, routes.size());
        assertEquals("START END", routes.get(0).get("WaypointName"));
        assertEquals(AppDriver.app().getStartPoint().getName(), routes.get(0).get("StartStationName"));
        assertEquals(Boolean.FALSE, routes.get(0).get("CheckedAsProblemmed"));
        assertEquals("TB11", routes.get(1).get("WaypointName"));
        assertEquals(Boolean.FALSE, routes.get(1).get("CheckedAsProblemmed"));
        assertEquals("TB40", routes.get(2).get("WaypointName"));
        assertEquals(Boolean.TRUE, routes.get(2).get("CheckedAsProblemmed"));
    }

    @Test
    public void refusedReportsShowTheirMessageAndKeepTheScreen() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        menu(lineList, R.id.action_raport);
        // The first report succeeds and closes its screen, so the second one falls inside the
        // server's minimum interval and is refused with the must-wait toast.
        RaportActivity first = openReport();
        send(first, "rider@example.com", "First");
        AppDriver.waitUntil(() -> first.isFinishing(), 10000);

        menu(lineList, R.id.action_raport);
        RaportActivity report = openReport();
        send(report, "rider@example.com", "Second, too soon");
        waitForToast(R.string.toast_raportyoumustwait);
        // With the interval lifted but only one report allowed per day, the next send is refused
        // with the max-message toast instead.
        server.setReportMinIntervalMillis(0);
        server.setMaxReportsPerDay(1);
        send(report, "rider@example.com", "Second, too many");
        waitForToast(R.string.toast_raportmaxmessage);

        // Refused answers keep the screen open for another try, and only the first report is
        // stored; it is of type Other because the menu report action opens that type.
        assertFalse(report.isFinishing());
        assertEquals(1, server.getReports().size());
        assertEquals("Other", server.getReports().get(0).type());
    }

    @Test
    public void notLoggedInAnswerReturnsToStart() throws Exception {
        server = AppDriver.startServer();
        menu(AppDriver.startToLineList(), R.id.action_raport);
        RaportActivity report = openReport();
        // Sessions are dropped after openReport has already passed the login check, so the failure
        // only shows when the report is sent.
        server.invalidateSessions();
        send(report, "rider@example.com", "Lost session");

        AppDriver.waitUntil(() -> report.isFinishing(), 10000);
        // The not-logged-in message is the latest toast, and the report-specific refusal toast
        // must also have been shown earlier.
        assertEquals(text(R.string.message_Notloggedin), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(text(R.string.toast_raportcantnotloggedin)));
        assertBackToStart();
        assertTrue(server.getReports().isEmpty());
    }

    @Test
    public void unreachableServerShowsUnknownErrorAndReportsException() throws Exception {
        server = AppDriver.startServer();
        menu(AppDriver.startToLineList(), R.id.action_suggestion);
        RaportActivity report = openReport();
        // Stopping the server after the screen has opened makes the send itself fail at the
        // connection level rather than with a server answer.
        server.stop();
        send(report, "rider@example.com", "Server gone");

        waitForToast(R.string.toast_rapotunknownerror);
        assertFalse(report.isFinishing());
        // The failure reaches the tracker as an exception hit whose &exd names the request and
        // whose &exf is 1, and also as an event whose action starts with EXC::.
        Map<String, String> exception = lastHit("exception");
        assertTrue(exception.get("&exd"), exception.get("&exd").contains("AsyncHttpRequest Exception"));
        assertEquals("1", exception.get("&exf"));
        assertTrue(lastHit("event").get("&ea").startsWith("EXC:: "));
    }

    @Test
    public void openingReportWithoutSessionGoesBackToStart() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        // Sessions are dropped before the screen opens, so the report screen's own login check
        // fails and it returns to the start screen without any send.
        server.invalidateSessions();
        menu(lineList, R.id.action_raport);
        // follow is used instead of openReport because the screen starts finishing during its
        // check.
        RaportActivity report = AppDriver.follow(RaportActivity.class);

        AppDriver.waitUntil(() -> report.isFinishing(), 10000);
        assertEquals(text(R.string.message_Notloggedin), ShadowToast.getTextOfLatestToast());
        assertBackToStart();
    }

    // ------------------------------------------------------------------ J19 menu and help

    @Test
    public void menuSuggestionOpensSuggestionReport() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        menu(lineList, R.id.action_suggestion);

        RaportActivity report = openReport();
        Spinner type = (Spinner) report.findViewById(R.id.spinnerraport_RaportType);
        // The suggestion menu item opens the screen with only two types, Suggestion preselected,
        // no station checkboxes, and the screen stays open.
        assertEquals(2, type.getCount());
        assertEquals(text(R.string.spinneritem_Suggestion), type.getSelectedItem());
        assertEquals("Suggestion", report.reportType);
        assertTrue(boxes(report).isEmpty());
        assertFalse(report.isFinishing());
    }

    @Test
    public void menuItemsAndHelpButtonOpenTheirScreens() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), 2);
        // The Help button and the about menu item both open AboutActivity, and the report menu
        // item opens a report of type Other.
        click(withText(info, "Help"));
        AppDriver.follow(AboutActivity.class);
        menu(info, R.id.action_about);
        AppDriver.follow(AboutActivity.class);
        menu(info, R.id.action_raport);
        assertEquals("Other", openReport().reportType);

        // From the map screen, the suggestion item passes Suggestion in the Type extra, which is
        // read straight from the intent without waiting for the login check.
        click(info.findViewById(R.id.tabBar3));
        MapActivity map = AppDriver.follow(MapActivity.class);
        menu(map, R.id.action_suggestion);
        assertEquals("Suggestion", AppDriver.follow(RaportActivity.class).getIntent().getStringExtra("Type"));
    }

    // ------------------------------------------------------------------ J20 tab bar

    @Test
    public void tabsSwitchBetweenMainScreens() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        // The tab of the screen already shown starts nothing.
        click(lineList.findViewById(R.id.tabBar1));
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        // Switching tabs finishes the current screen, and the map opened from the tab bar gets
        // Routing false.
        click(lineList.findViewById(R.id.tabBar3));
        assertTrue(lineList.isFinishing());
        MapActivity map = AppDriver.follow(MapActivity.class);
        assertFalse(map.getIntent().getBooleanExtra("Routing", true));
        click(map.findViewById(R.id.tabBar3));
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        click(map.findViewById(R.id.tabBar1));
        LineSearchActivity again = AppDriver.follow(LineSearchActivity.class);
        // Coming back to the lines tab passes the app's stored line data, so the list shows the
        // same lines as before without a new search.
        assertEquals(AppDriver.app().getLineData(), again.getIntent().getStringExtra("LineData"));
        assertEquals(AppDriver.shownLines(lineList), AppDriver.shownLines(again));

        // With no active route, the route tab opens RouteActivity, and the remaining transitions
        // walk every pair of tabs in both directions.
        click(again.findViewById(R.id.tabBar2));
        RouteActivity route = AppDriver.follow(RouteActivity.class);
        click(route.findViewById(R.id.tabBar2));
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        click(route.findViewById(R.id.tabBar3));
        click(AppDriver.follow(MapActivity.class).findViewById(R.id.tabBar2));
        click(AppDriver.follow(RouteActivity.class).findViewById(R.id.tabBar1));
        AppDriver.follow(LineSearchActivity.class);
    }

    @Test
    public void routeTabOpensPlanningWhileRouteIsActive() throws Exception {
        server = AppDriver.startServer();
        RoutePlanningActivity planning = planLeg(openLine(AppDriver.startToLineList(), 1), 0, 2);
        // Planning a leg turns routing on, so the route tab leads to RoutePlanningActivity instead
        // of RouteActivity, and from the planning screen itself it starts nothing.
        assertTrue(AppDriver.app().isRouteEnabled());
        click(planning.findViewById(R.id.tabBar2));
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

        click(planning.findViewById(R.id.tabBar3));
        MapActivity map = AppDriver.follow(MapActivity.class);
        click(map.findViewById(R.id.tabBar2));
        planning = AppDriver.follow(RoutePlanningActivity.class);
        click(planning.findViewById(R.id.tabBar1));
        LineSearchActivity lineList = AppDriver.follow(LineSearchActivity.class);
        // Leaving the planner for the line list sets the start name to AddMoreLine, and the route
        // tab from there reopens the planner.
        assertEquals("AddMoreLine", AppDriver.app().getStartName());
        click(lineList.findViewById(R.id.tabBar2));
        AppDriver.follow(RoutePlanningActivity.class);
    }

    // ------------------------------------------------------------------ J21 close dialog

    @Test
    public void backOnLineListAsksBeforeClosing() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();

        // Back on the line list shows the custom close dialog: No dismisses it and keeps the
        // screen, while Yes finishes it.
        lineList.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Close the application?",
                ((TextView) dialog.findViewById(R.id.customAppCloseDialogText)).getText().toString());
        click(dialog.findViewById(R.id.btnCustomAppCloseDialogNo));
        assertFalse(dialog.isShowing());
        assertFalse(lineList.isFinishing());

        lineList.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomAppCloseDialogYes));
        assertTrue(lineList.isFinishing());
    }

    @Test
    public void backOnEveryMainScreenButLineInfoAsksToClose() throws Exception {
        server = AppDriver.startServer();
        LineInfoActivity info = openLine(AppDriver.startToLineList(), 0);
        // Line info is the one screen that closes on back without asking, returning to the line
        // list.
        info.onBackPressed();
        assertTrue(info.isFinishing());
        LineSearchActivity lineList = AppDriver.follow(LineSearchActivity.class);

        click(lineList.findViewById(R.id.tabBar2));
        RouteActivity route = AppDriver.follow(RouteActivity.class);
        // The route, planning and map screens each ask first; No keeps them open, and Yes on the
        // map finishes it.
        backAndAnswer(route, R.id.btnCustomAppCloseDialogNo);
        click(route.findViewById(R.id.tabBar1));
        RoutePlanningActivity planning = planLeg(openLine(AppDriver.follow(LineSearchActivity.class), 0), 0, 1);
        backAndAnswer(planning, R.id.btnCustomAppCloseDialogNo);
        click(planning.findViewById(R.id.tabBar3));
        MapActivity map = AppDriver.follow(MapActivity.class);
        backAndAnswer(map, R.id.btnCustomAppCloseDialogNo);
        backAndAnswer(map, R.id.btnCustomAppCloseDialogYes);
        assertTrue(map.isFinishing());
    }

    // ------------------------------------------------------------------ J22 session timeout

    @Test
    public void mapSearchAfterTwoDaysGoesBackToStart() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        // 49 hours is past the two-day limit, while the next test uses 47 hours, which is still
        // inside it.
        startedHoursAgo(49);

        click(lineList.findViewById(R.id.btn_searchSetOnMap));
        // The map click listener is called directly to pick a point, and the dialog's OK starts a
        // coordinate search.
        lineList.googleMap.getOnMapClickListener().onMapClick(new LatLng(36.9086, 30.6797));
        click(lineList.mapDialog.findViewById(R.id.bntds_Ok));

        AppDriver.waitUntil(() -> lineList.isFinishing(), 5000);
        assertEquals(text(R.string.message_Notloggedin), ShadowToast.getTextOfLatestToast());
        assertBackToStart();
        // The timeout is caught in the app before any request is made, so the server never sees
        // SearchWithCoordinate.
        assertFalse(server.getRequestLog().toString().contains("SearchWithCoordinate"));
    }

    @Test
    public void serverActionsCheckTheTwoDayTimeout() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        // At 47 hours the same search reaches the server and the list screen stays open.
        startedHoursAgo(47);
        click(lineList.findViewById(R.id.btn_searchSetOnMap));
        lineList.googleMap.getOnMapClickListener().onMapClick(new LatLng(36.9086, 30.6797));
        click(lineList.mapDialog.findViewById(R.id.bntds_Ok));
        AppDriver.waitUntil(() -> server.getRequestLog().toString().contains("SearchWithCoordinate"), 5000);
        assertFalse(lineList.isFinishing());

        RoutePlanningActivity planning = planLeg(openLine(lineList, 0), 0, 1);
        click(planning.findViewById(R.id.tabBar3));
        MapActivity map = AppDriver.follow(MapActivity.class);
        // After Close, the route tab leads to RouteActivity, not to the planner it opens while a
        // route is active.
        click(withText(map, "Close"));
        click(map.findViewById(R.id.tabBar2));
        RouteActivity route = AppDriver.follow(RouteActivity.class);
        // The request count is taken before the clock moves to 72 hours, so the final check proves
        // that none of the three actions below reached the server.
        int requests = server.getRequestLog().size();
        startedHoursAgo(72);

        // A location search, a favourite tap and the report menu each finish their screen and
        // restart the app at MainActivity.
        click(route.findViewById(R.id.tbStartLocation));
        ((EditText) route.locationDialog.findViewById(R.id.txtLocationFinderText)).setText("Müze");
        click(route.locationDialog.findViewById(R.id.btnLocationFinderSearch));
        assertTrue(route.isFinishing());
        assertBackToStart();

        // The finishing route screen's tab bar still responds, which is how the test gets a fresh
        // route screen for the next action.
        click(route.findViewById(R.id.tabBar1));
        click(AppDriver.follow(LineSearchActivity.class).findViewById(R.id.tabBar2));
        route = AppDriver.follow(RouteActivity.class);
        shadowOf((ListView) route.findViewById(R.id.listroutes_favorites)).performItemClick(0);
        assertTrue(route.isFinishing());
        assertBackToStart();

        menu(route, R.id.action_raport);
        RaportActivity report = AppDriver.follow(RaportActivity.class);
        assertTrue(report.isFinishing());
        assertBackToStart();
        // The report screen finishes before its type spinner gets an adapter, so the timeout check
        // runs before the screen is set up.
        assertNull(((Spinner) report.findViewById(R.id.spinnerraport_RaportType)).getAdapter());
        drainTasks();
        assertEquals(requests, server.getRequestLog().size());
    }

    // ------------------------------------------------------------------ J23 ads and analytics

    @Test
    public void bannerLoadsAndMakesRoomAboveTabBar() throws Exception {
        server = AppDriver.startServer();
        LineSearchActivity lineList = AppDriver.startToLineList();
        // Idling the main looper lets the banner load and the layout pass run before any heights
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        View ad = lineList.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        int tabHeight = lineList.findViewById(R.id.tabbarLayout).getHeight();
        assertTrue(ad.getHeight() > 0 && tabHeight > 0);
        ViewGroup.MarginLayoutParams margin =
                (ViewGroup.MarginLayoutParams) lineList.findViewById(R.id.listLines).getLayoutParams();
        // The line list's bottom margin equals the banner height plus the tab bar height, so the
        // last rows are not hidden behind either.
        assertEquals(ad.getHeight() + tabHeight, margin.bottomMargin);
    }

    @Test
    public void screensEventsAndExceptionsReachTheTracker() throws Exception {
        server = AppDriver.startServer();
        openLine(AppDriver.startToLineList(), 3);
        List<String> screens = new ArrayList<String>();
        // Screen-view hits are collected in tracker order, and each must carry a session-control
        // value of start.
        for (Map<String, String> hit : AppDriver.app().getTracker().getHits()) {
            if ("screenview".equals(hit.get("&t"))) {
                screens.add(hit.get("&cd"));
                assertEquals("start", hit.get("&sc"));
            }
        }
        assertEquals(List.of("MainActivity", "LineSearchActivity", "LineInfoActivity"), screens);
        Map<String, String> event = lastHit("event");
        assertEquals("LineInfoActivity", event.get("&ec"));
        // Row 3 of the list is line ID 4 in the stub data, and the event label carries the app's
        // API key.
        assertEquals("LineInfo showing LineID:4", event.get("&ea"));
        assertEquals(AppDriver.app().getApiKey(), event.get("&el"));

        // With the server stopped, the suggestion screen's login check fails and the screen
        // finishes; the 20-second wait allows for the failed connection.
        server.stop();
        menu(AppDriver.app().getCurrentActivity(), R.id.action_suggestion);
        RaportActivity report = AppDriver.follow(RaportActivity.class);
        AppDriver.waitUntil(() -> report.isFinishing(), 20000);
        assertTrue(lastHit("exception").get("&exd").contains("CheckLogin problem"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a row of the line list and waits until the line's route is drawn. */
    private static LineInfoActivity openLine(LineSearchActivity lineList, int row) {
        shadowOf((ListView) lineList.findViewById(R.id.listLines)).performItemClick(row);
        LineInfoActivity info = AppDriver.follow(LineInfoActivity.class);
        // The problem button only becomes visible once the line's route has loaded, which makes it
        // the signal that the screen is ready.
        AppDriver.waitUntil(() -> info.findViewById(R.id.btnLineInfo_Problem).getVisibility() == View.VISIBLE, 10000);
        return info;
    }

    /** Plans one leg of the line in the planner dialog and follows to the planning screen. */
    private static RoutePlanningActivity planLeg(LineInfoActivity info, int getOn, int getOff) {
        click(info.findViewById(R.id.btnPlanthelineroute));
        // The planner is the latest dialog, and the two spinner positions are station indexes of
        // the line for getting on and off.
        Dialog planner = ShadowDialog.getLatestDialog();
        ((Spinner) planner.findViewById(R.id.spiLineStationGetON)).setSelection(getOn);
        ((Spinner) planner.findViewById(R.id.spiLineStationGetOff)).setSelection(getOff);
        click(planner.findViewById(R.id.btnDialogProcessRoute));
        return AppDriver.follow(RoutePlanningActivity.class);
    }

    /** Opens the report screen the app started and waits for its login check. */
    private static RaportActivity openReport() {
        RaportActivity report = AppDriver.follow(RaportActivity.class);
        // Draining the queue applies the login check's result, which is what fills the type
        // spinner and the checkboxes.
        drainTasks();
        return report;
    }

    private static void backAndAnswer(Activity screen, int button) {
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(button));
        // Yes must finish the screen and No must leave it open; any other button id counts as not
        // finishing.
        assertEquals(button == R.id.btnCustomAppCloseDialogYes, screen.isFinishing());
    }

    private static void send(RaportActivity report, String email, String message) {
        ((EditText) report.findViewById(R.id.txtraport_Email)).setText(email);
        ((EditText) report.findViewById(R.id.txtraport_Message)).setText(message);
        click(withText(report, "Send"));
    }

    private static List<CheckBox> boxes(RaportActivity report) {
        // Every child of this layout is cast to CheckBox, in the order the screen added them; any
        // other child type would throw here.
        LinearLayout layout = (LinearLayout) report.findViewById(R.id.layoutraport_LineStationChecks);
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            boxes.add((CheckBox) layout.getChildAt(i));
        }
        return boxes;
    }

    private static void menu(Activity activity, int itemId) {
        // A RoboMenuItem with only an id is enough to call the activity's handler directly,
        // without inflating a menu.
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
    }

    private static void click(View view) {
        // The click fails the test if the view has no click listener (performClick returns false),
        // and idling afterwards runs the work the click posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(Activity activity, String text) {
        List<View> found = new ArrayList<View>();
        // findViewsWithText matches any text that contains the given text, ignoring case, so the
        // loop below keeps only an exact match; the double cast fits the ArrayList parameter.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, text,
                View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view " + text);
    }

    /** Waits until every AsyncTask queued so far has run and its result reached the main thread. */
    private static void drainTasks() {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker counts down only after
        // every earlier task; idling afterwards delivers their onPostExecute calls.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        AppDriver.waitUntil(() -> done.getCount() == 0, 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(int message) {
        AppDriver.waitUntil(() -> text(message).equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static void startedHoursAgo(int hours) {
        Calendar start = Calendar.getInstance();
        // Moving the app's session start back by the given number of hours lets the tests cross
        // the two-day limit without waiting.
        start.add(Calendar.HOUR_OF_DAY, -hours);
        AppDriver.app().setCalendar(start);
    }

    private static void assertBackToStart() {
        Intent start = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // Only the clear-top and new-task bits are compared, so any other flags on the intent
        // don't matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                start.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Map<String, String> lastHit(String type) {
        List<Map<String, String>> hits = AppDriver.app().getTracker().getHits();
        // The search runs from the end, so the most recent hit of the type wins.
        for (int i = hits.size() - 1; i >= 0; i--) {
            if (type.equals(hits.get(i).get("&t"))) {
                return hits.get(i);
            }
        }
        throw new AssertionError("no " + type + " hit in " + hits);
    }

    private static String text(int id) {
        return AppDriver.app().getString(id);
    }
}
