/*
 * Fits the map camera to the route bounds held by the activity's RouteMapHelper when the attached
 * view is clicked; the boolean result is ignored.
 */
package com.jalritix.antalyatt;

import android.view.View;

class ZoomToRouteClickListener
        implements View.OnClickListener {
    final LineInfoActivity activity;

    ZoomToRouteClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        this.activity.routeMapHelper.zoomToRoute(this.activity.googleMap);
    }
}
