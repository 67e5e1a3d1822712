/*
 * Click handler that centres the activity's map at zoom 16 on one planned route point, opens the
 * info window of that point's marker, and then moves the activity's shared origin marker onto the
 * point and makes it visible.
 */
package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalritix.antalyatt.model.PlannedRoute;

class CameraMoveClickListener implements View.OnClickListener {
    final DevAutoRouteCompleterActivity activity;
    final PlannedRoute point;
    final Marker marker;
    CameraMoveClickListener(DevAutoRouteCompleterActivity activity,PlannedRoute point,Marker marker) {
        this.activity = activity;
        this.point = point;
        this.marker = marker;
    }
    public void onClick(View view) {
        LatLng CurrentLocation = new LatLng(point.getLatitude(), point.getLongitude());
        activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(CurrentLocation, 16));
        marker.showInfoWindow();
        // The origin marker belongs to the activity, so clicking any row moves that one marker
        // rather than creating a new one.
        activity.originMarker.setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
        activity.originMarker.setVisible(true);
    }
}
