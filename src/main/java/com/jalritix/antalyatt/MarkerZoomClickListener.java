/*
 * A click handler bound to one marker and the coordinates given with it. On a click it moves the
 * map of DevAutoRouteCompleterActivity to that position and opens the marker's info window.
 */
package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

class MarkerZoomClickListener implements View.OnClickListener
{
    final DevAutoRouteCompleterActivity activity;
    final double latitude;
    final double longitude;
    final com.google.android.gms.maps.model.Marker marker;

    MarkerZoomClickListener(DevAutoRouteCompleterActivity activity, double latitude, double longitude, com.google.android.gms.maps.model.Marker marker)
    {
        this.activity=activity;
        this.latitude=latitude;
        this.longitude=longitude;
        this.marker=marker;
    }

    @Override
    public void onClick(View v)
    {
        LatLng novaPosition = new LatLng(latitude, longitude);
        // moveCamera jumps there without animation, at a fixed zoom of 16.
        activity.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(novaPosition, 16.0F));
        marker.showInfoWindow();
    }
}
