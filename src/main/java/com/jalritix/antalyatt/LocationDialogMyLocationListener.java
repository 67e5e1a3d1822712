/*
 * On each location change, turns on the dialog's my-location button if it is still disabled, the
 * map's my-location layer is on and the map already has a current position; otherwise the button
 * is left untouched.
 */
package com.jalritix.antalyatt;

import android.location.Location;

class LocationDialogMyLocationListener implements com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener {
    final RouteActivity activity;

    LocationDialogMyLocationListener(RouteActivity activity) {
        this.activity = activity;
    }

    public void onMyLocationChange(Location location) {
        if ((this.activity.googleMap.isMyLocationEnabled()) && (this.activity.googleMap.getMyLocation() != null) && (!this.activity.locationDialog.findViewById(R.id.btndiloc_MyLoc).isEnabled()))
            this.activity.locationDialog.findViewById(R.id.btndiloc_MyLoc).setEnabled(true);
    }
}
