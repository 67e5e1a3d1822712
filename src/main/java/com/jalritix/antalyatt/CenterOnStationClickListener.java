/*
 * Moves the map camera to the activity's starting station, fromStation, at zoom level 15 when the
 * attached view is clicked. It reads both the map and the station from the activity at click time.
 */
package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

class CenterOnStationClickListener
        implements View.OnClickListener {
    final LineInfoActivity activity;

    CenterOnStationClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.activity.fromStation.getLatitude(), this.activity.fromStation.getLongitude()), 15.0F));
    }
}
