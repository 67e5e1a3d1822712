package com.jalritix.antalyatt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.TransitServer;

/** Drives the app as its launcher does, against the transit server stand-in. */
final class AppDriver {

    private AppDriver() {
    }

    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the server stand-in on a free local port and points the app's base URL at it. */
    static TransitServer startServer() throws Exception {
        TransitServer server = new TransitServer();
        server.start(0);
        app().baseUrl = server.getBaseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the activity the manifest names for the launcher intent. */
    static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Waits for the next activity the app starts and opens it with the app's own intent. */
    static <T extends Activity> T follow(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, 20000);
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** From the launcher to the line list. */
    static LineSearchActivity startToLineList() throws Exception {
        launch();
        return follow(LineSearchActivity.class);
    }

    /** Each row of the line list as it shows: line name, then its detail text. */
    static List<String> shownLines(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listLines);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.LineNumbers)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.LineStations)).getText());
        }
        return rows;
    }
}
