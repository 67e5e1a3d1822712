/*
 * Handles a click by logging it and, once RouteActivity reports the map ready, showing the
 * location dialog's map border image and setting pickOnMapArmed; before that it only logs.
 */
package com.jalritix.antalyatt;

import android.view.View;

class ChooseOnMapClickListener implements View.OnClickListener {
    final RouteActivity routeActivity;

    ChooseOnMapClickListener(RouteActivity routeactivity) {
        routeActivity = routeactivity;
    }

    public void onClick(View view) {
        routeActivity.navigationHelper.logLines(new String[]{
            "RouteActivity Search Loc.. choose on map pressed"
        });
        // Without a ready map nothing is shown or armed, so the click has no effect beyond the
        // log.
        if (!routeActivity.mapReady) {
            routeActivity.navigationHelper.logLines(new String[]{
                "RouteActivity Search Loc.. Map not yet ready!"
            });
            return;
        } else {
            routeActivity.locationDialog.findViewById(R.id.img_dilocfinMapBorder).setVisibility(View.VISIBLE);
            routeActivity.pickOnMapArmed = true;
            return;
        }
    }
}
