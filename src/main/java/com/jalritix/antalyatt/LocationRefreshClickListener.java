package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

class LocationRefreshClickListener
        implements View.OnClickListener {
    final LineInfoActivity activity;

    LocationRefreshClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        RouteMapHelper helper = this.activity.routePointBuilder;
        GoogleMap map = this.activity.googleMap;
        // Zooms to the bounds collected while the route was drawn. A failure is logged inside
        // zoomToRoute and the click does nothing.
        helper.zoomToRoute(map);
    }
}
