/*
 * Click handler that moves a planned route point to the activity's last map-click position. It
 * then centres the map there at zoom 16 and moves both the point's own marker and the shared
 * origin marker onto it.
 */
package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalritix.antalyatt.model.PlannedRoute;

class SetLocationClickListener implements View.OnClickListener {
    final DevAutoRouteCompleterActivity activity;
    final PlannedRoute point;
    final Marker marker;
    SetLocationClickListener(DevAutoRouteCompleterActivity activity,PlannedRoute point,Marker marker) {
        this.activity=activity;
        this.point = point;
        this.marker = marker;
    }
    public void onClick(View view) {
        // The model point is updated first, so the camera and both markers below read the new
        // coordinates. Before any map click, the point takes whatever values lastLatitude and
        // lastLongitude hold.
        point.setLatitude(activity.lastLatitude);
        point.setLongitude(activity.lastLongitude);
        LatLng CurrentLocation = new LatLng(point.getLatitude(), point.getLongitude());
        activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(CurrentLocation, 16));
        marker.setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
        activity.originMarker.setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
        activity.originMarker.setVisible(true);
    }
}
