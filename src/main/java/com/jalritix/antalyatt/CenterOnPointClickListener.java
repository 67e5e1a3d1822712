/*
 * Click handler that centres the activity's map at zoom 16 on a latitude and longitude fixed when
 * the listener is built, without touching any marker.
 */
package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

class CenterOnPointClickListener implements View.OnClickListener {

    /**
     * Captured once in the constructor, so each click returns to the same spot.
     */
    final double latitude,longitude;
    final DevAutoRouteCompleterActivity activity;
    CenterOnPointClickListener(DevAutoRouteCompleterActivity activity,double latitude,double longitude) {
        this.activity=activity;
        this.latitude=latitude;
        this.longitude=longitude;
    }
    public void onClick(View view) {
        LatLng CurrentLocation = new LatLng(latitude, longitude);
        activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(CurrentLocation, 16));
    }

}
