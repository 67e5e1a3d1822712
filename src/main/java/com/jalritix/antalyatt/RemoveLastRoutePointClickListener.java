/*
 * Undoes the most recent planned route. It drops the last entry of plannedRoutes and removes every
 * encoded route from the last recorded start index to the end. It then pops that index and redraws
 * the markers.
 */
package com.jalritix.antalyatt;

import android.view.View;

/**
 * plannedRoutes and routeData.routePoints are kept in step, one start index per route.
 */
class RemoveLastRoutePointClickListener implements View.OnClickListener
{
    final MapActivity activity;

    RemoveLastRoutePointClickListener(MapActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.plannedRoutes.remove(activity.plannedRoutes.size() - 1);

        int linesCount = activity.routeData.encodedRoutes.size();
        activity.helper.logLines("Removing working.. DEVCalculatedRoutePointStrings Size:", Integer.toString(linesCount));

        // drop the calculated points that were added for the last route
        int removeFrom = activity.routeData.routePoints.get(activity.routeData.routePoints.size() - 1);
        activity.helper.logLines("Removing DEVCalculatedRoutePointStrings Will Start With:", Integer.toString(linesCount));
        int removeIndex=0;
        // Each pass removes at the same index, so the tail shifts left; for example, with 10
        // entries and removeFrom 7, three removals take out the entries at 7, 8 and 9, leaving 7.
        for (int i=removeFrom;i<linesCount;i++)
        {
            removeIndex++;
            activity.helper.logLines("DEVCalculatedRoutePointStrings Removing Now (s):", Integer.toString(removeIndex));
            activity.routeData.encodedRoutes.remove(removeFrom);
        }
        activity.routeData.routePoints.remove(activity.routeData.routePoints.size() - 1);

        activity.drawMarkers();
    }
}
