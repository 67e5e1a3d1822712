/*
 * Makes the device's last known location the location dialog's chosen place when the my-location
 * button is pressed. After the mapReady check it asks navigationHelper for a last known fix
 * through the LocationManager. With a fix it clears the list selection, fills the shared findPoint
 * in place, enables OK, moves the camera to zoom 15 on the point and swaps the selected marker for
 * one titled with the user-location string. Without a fix it only logs, so the earlier choice and
 * OK state stay as they were.
 */
package com.jalritix.antalyatt;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class MyLocationButtonClickListener implements View.OnClickListener {
    final RouteActivity activity;

    MyLocationButtonClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.navigationHelper.logLines(new String[]{"RouteActivity Search Loc.. finding mylocation button pressed"});
        if (!this.activity.mapReady) {
            this.activity.navigationHelper.logLines(new String[]{"RouteActivity Search Loc.. Map not yet ready!"});
            return;
        }
        LocationManager locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = this.activity.navigationHelper.getLastKnownLocation(locationManager);
        if (location != null) {
            this.activity.locationDialog.findViewById(R.id.listLocationFinder).setSelected(false);
            if (this.activity.selectedResultRow != null) {
                this.activity.selectedResultRow.setSelected(false);
                this.activity.selectedResultRow = null;
            }
            this.activity.navigationHelper.logLines(new String[]{"MyLoc Location GetLastknown:", Double.toString(location.getLatitude()), ",", Double.toString(location.getLongitude())});
            // These setters change the existing findPoint object instead of creating one, so any
            // other reference to that same object sees the new coordinates.
            this.activity.findPoint.setLatitude(location.getLatitude());
            this.activity.findPoint.setLongitude(location.getLongitude());
            this.activity.findPoint.setDescription(this.activity.getResources().getString(R.string.userlocation));
            this.activity.findPoint.setType("Place");
            this.activity.findPoint.setSource("UserLocation");
            this.activity.findPoint.setAddress("");
            this.activity.locationDialog.findViewById(R.id.btndiloc_Ok).setEnabled(true);
            // moveCamera jumps straight to zoom 15 without animation, unlike the zoom-out button's
            // animateCamera.
            this.activity.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(this.activity.findPoint.getLatitude(), this.activity.findPoint.getLongitude()), 15.0F));
            if (this.activity.selectedMarker != null)
                this.activity.selectedMarker.remove();
            // The title is the fixed user-location string and the resolved place name goes into
            // the snippet; findLocationName is called outside any try here, so anything it throws
            // leaves onClick with findPoint and OK already updated.
            this.activity.selectedMarker = this.activity.googleMap.addMarker(new MarkerOptions().position(new LatLng(this.activity.findPoint.getLatitude(), this.activity.findPoint.getLongitude())).title(this.activity.getResources().getString(R.string.userlocation)).snippet(this.activity.findLocationName(new LatLng(this.activity.findPoint.getLatitude(), this.activity.findPoint.getLongitude()))));
            return;
        }
        this.activity.navigationHelper.logLines(new String[]{"RouteActivity Search Loc.. Couldnt find my location yet!"});
    }
}
