package com.jalritix.antalyatt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TransitServer;

/**
 * The start: runs the transit server stand-in on a free local port, points the app at it,
 * launches the app in Robolectric through the launcher intent and prints the line list it shows.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        TransitServer server = AppDriver.startServer();
        try {
            LineSearchActivity lineList = AppDriver.startToLineList();
            System.out.println("Server stand-in at " + server.getBaseUrl() + "; the line list shows:");
            for (String row : AppDriver.shownLines(lineList)) {
                System.out.println("  " + row.replace("\n", " "));
            }
        } finally {
            server.stop();
        }
    }
}
