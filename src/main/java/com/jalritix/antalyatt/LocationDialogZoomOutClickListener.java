/*
 * Zooms the route activity's map out by one level with an animated camera move when clicked, but
 * only after the activity's mapReady flag is set; before that the click is logged and ignored.
 */
package com.jalritix.antalyatt;

import android.view.View;

class LocationDialogZoomOutClickListener implements View.OnClickListener {
    final RouteActivity activity;

    LocationDialogZoomOutClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (!this.activity.mapReady) {
            this.activity.navigationHelper.logLines(new String[]{"RouteActivity Search Loc.. Map not yet ready!"});
            return;
        }
        this.activity.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomOut());
    }
}
