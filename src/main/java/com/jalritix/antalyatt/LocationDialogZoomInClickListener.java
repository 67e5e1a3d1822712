/*
 * Zooms the map in by one level with an animated camera move when clicked, but only once
 * RouteActivity reports the map ready; earlier clicks are only logged.
 */
package com.jalritix.antalyatt;

import android.view.View;

class LocationDialogZoomInClickListener implements View.OnClickListener {
    final RouteActivity routeActivity;

    LocationDialogZoomInClickListener(RouteActivity routeactivity) {
        routeActivity = routeactivity;
    }

    public void onClick(View view) {
        if (!routeActivity.mapReady) {
            routeActivity.navigationHelper.logLines(new String[]{
                "RouteActivity Search Loc.. Map not yet ready!"
            });
            return;
        } else {
            routeActivity.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomIn());
            return;
        }
    }
}
