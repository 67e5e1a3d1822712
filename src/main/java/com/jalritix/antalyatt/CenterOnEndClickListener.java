/*
 * Moves the map camera to the activity's destination station, toStation, at zoom level 15 when the
 * attached view is clicked. It reads both the map and the station from the activity at click time.
 */
package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

class CenterOnEndClickListener
        implements View.OnClickListener {
    final LineInfoActivity activity;

    CenterOnEndClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.activity.toStation.getLatitude(), this.activity.toStation.getLongitude()), 15.0F));
    }
}
