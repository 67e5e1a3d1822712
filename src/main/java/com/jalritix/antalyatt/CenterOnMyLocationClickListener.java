/*
 * Moves the map camera to the user's current location at zoom level 11 when the view is clicked.
 */
package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

class CenterOnMyLocationClickListener implements View.OnClickListener {
    final LineSearchActivity activity;

    CenterOnMyLocationClickListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The camera only moves once the map reports a location, so a click before that does
        // nothing.
        if (activity.googleMap.getMyLocation()!=null)
        {
            LatLng MyLocation = new LatLng(activity.googleMap.getMyLocation().getLatitude(),activity.googleMap.getMyLocation().getLongitude());
            activity.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(MyLocation, 11.0F));
        }
    }
}
