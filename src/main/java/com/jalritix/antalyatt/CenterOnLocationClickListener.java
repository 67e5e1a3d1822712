/*
 * Centres the map camera on the map's own my-location point at zoom level 15 when the attached
 * view is clicked.
 */
package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

class CenterOnLocationClickListener
        implements View.OnClickListener {
    final LineInfoActivity activity;

    CenterOnLocationClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        // getMyLocation gives null until the map has a location fix, so a click does nothing then;
        // the method is called again below for each coordinate.
        if (this.activity.googleMap.getMyLocation() != null) {
            this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.activity.googleMap.getMyLocation().getLatitude(), this.activity.googleMap.getMyLocation().getLongitude()), 15.0F));
        }
    }
}
