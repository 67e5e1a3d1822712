/*
 * Checks how the start screen reacts when the server's first check refuses the device or the
 * server cannot be reached. Each refusal case starts a fresh server, applies one rule to it,
 * launches the app and expects the error view with that case's message, exactly one request and no
 * next activity. The unreachable case serves only an alternatives list over HTTPS and gives a base
 * URL that does not resolve. It then times the retries until the first check and the line list
 * load through the alternative.
 */
package com.jalritix.antalyatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TransitServer;

/** J2: refused starts show their message and the error view; an unreachable server is retried. */
@RunWith(RobolectricTestRunner.class)
public class StartFailureJobTest extends TransitServerFixture {

    @Test
    public void eachRefusalFromTheServersRulesShowsItsMessageAndTheErrorView() throws Exception {
        // The device id the app sends is the Android id prefixed with "AND-", so blocking this
        // exact string refuses this device.
        String deviceId = "AND-" + Settings.Secure.getString(AppDriver.app().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Each call gives the confirmation code the server should record, the message expected on
        // screen, and the rule that makes the server refuse.
        check(TransitServer.CONFIRM_REFUSED, R.string.mainactivity_cantconnectconfirmationzero, s -> s.setCity(7));
        check(TransitServer.CONFIRM_MUST_UPDATE_APP, R.string.mainactivity_mustupdateapp,
                s -> s.setRequiredClientVersion(3));
        check(TransitServer.CONFIRM_MUST_UPDATE_MAP, R.string.mainactivity_mustupdatemap,
                s -> s.setRequiredMapDataVersion(2));
        // Raising both required versions together gives the combined update message rather than
        // either single one.
        check(TransitServer.CONFIRM_MUST_UPDATE_BOTH, R.string.mainactivity_mustupdateappandmap, s -> {
            s.setRequiredClientVersion(3);
            s.setRequiredMapDataVersion(2);
        });
        check(TransitServer.CONFIRM_BLOCKED, R.string.mainactivity_blocked, s -> s.blockDevice(deviceId));
        check(TransitServer.CONFIRM_UNAVAILABLE, R.string.mainactivity_temproraryunavaible,
                s -> s.setMaintenance(true));
        check(TransitServer.CONFIRM_VERSION_NOT_SUPPORTED, R.string.mainactivity_clientversionnolongersupport,
                s -> s.setSupportedClientVersion(3));
        check(TransitServer.CONFIRM_ADV_SERVICE_PROBLEM, R.string.mainactivity_advserviceproblem,
                s -> s.setAdvServiceProblem(true));
    }

    /** The app's base URL does not resolve: three retries 10 s apart, then the alternatives list is walked. */
    @Test
    public void unreachableServerIsRetriedAndEveryFourthRetryWalksTheAlternatives() throws Exception {
        server = new TransitServer();
        server.start(0);
        server.startHttps(443, "sources.example"); // the alternatives list comes over HTTPS only
        server.setPublicBaseUrl("http://unreachable.example/app"); // the list's BaseURL fails too
        server.setAlternatives(Arrays.asList("https://sources.example"));
        // The start time is taken before launch, so the elapsed checks measure the retry gaps.
        long started = System.currentTimeMillis();

        Activity main = AppDriver.launch();

        // The cannot-connect text appears within seconds, long before any retry.
        AppDriver.waitUntil(() -> main.getString(R.string.mainactivity_cannotconnectedserver)
                .equals(loadingText(main)), 5000);
        // The first request arrives only after at least 30 s, three tries 10 s apart, and it is
        // for the alternatives list.
        AppDriver.waitUntil(() -> !server.getRequestLog().isEmpty(), 45000);
        assertTrue(System.currentTimeMillis() - started >= 30000);
        assertEquals("GET " + TransitServer.SOURCES_PATH, server.getRequestLog().get(0));

        // The first check follows at least 40 s after launch, one more gap after the list is
        // fetched.
        AppDriver.waitUntil(() -> server.getFirstChecks().size() == 1, 20000);
        assertTrue(System.currentTimeMillis() - started >= 40000);
        LineSearchActivity lineList = AppDriver.follow(LineSearchActivity.class);
        // The whole log is the alternatives list, then the first check and the line list, both
        // served through the alternative.
        assertEquals(Arrays.asList("GET " + TransitServer.SOURCES_PATH, "POST /api/Checks/FirstCheck",
                "GET /api/Lines/All"), server.getRequestLog());
        // The app keeps the alternative it used as its fallback URL.
        assertEquals("https://sources.example", AppDriver.app().getFallbackUrl());
        assertEquals(server.getData().lines().size(), AppDriver.shownLines(lineList).size());
    }

    /**
     * Each call starts its own server and stops it at the end, so repeated calls in one test do
     * not share rules.
     */
    private void check(int confirmation, int message, Consumer<TransitServer> rule) throws Exception {
        server = AppDriver.startServer();
        rule.accept(server);

        Activity main = AppDriver.launch();

        // Waits for the error view, then expects the case's message, a hidden progress bar, one
        // first check with the given confirmation, one logged request and no started activity.
        AppDriver.waitUntil(() -> main.findViewById(R.id.mainError).getVisibility() == View.VISIBLE, 10000);
        assertEquals(main.getString(message), loadingText(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressFirstLogin).getVisibility());
        List<TransitServer.FirstCheckRecord> checks = server.getFirstChecks();
        assertEquals(1, checks.size());
        assertEquals(confirmation, checks.get(0).confirmation());
        assertEquals(1, server.getRequestLog().size());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        server.stop();
    }

    private static String loadingText(Activity main) {
        return ((TextView) main.findViewById(R.id.txtHomepageLoading)).getText().toString();
    }
}
