/*
 * Starts the transit server and drives the app from launch to the line list, then checks four
 * things: the list has one row per server line, the first row begins with the first line's name
 * and " | ", the server recorded exactly one first check, and the stored login count is 1.
 */
package com.jalritix.antalyatt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends TransitServerFixture {

    @Test
    public void launcherReachesLineListWithServerLines() throws Exception {
        server = AppDriver.startServer();

        LineSearchActivity lineList = AppDriver.startToLineList();

        List<String> rows = AppDriver.shownLines(lineList);
        assertEquals(server.getData().lines().size(), rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith(server.getData().lines().get(0).name() + " | "));
        assertEquals(1, server.getFirstChecks().size());
        assertEquals(1, lineList.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
                .getInt("AppLoginCount", 0));
    }
}
