/*
 * Turns on the my-location button of LineSearchActivity's map dialog once the map reports a
 * location fix.
 */
package com.jalritix.antalyatt;

import android.location.Location;

class MapDialogMyLocationListener implements com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener {
    final LineSearchActivity activity;

    MapDialogMyLocationListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMyLocationChange(Location parametre) {
        // Both checks must pass: the map's my-location layer is on and the map already has a fix.
        if (activity.googleMap.isMyLocationEnabled()&&activity.googleMap.getMyLocation()!=null) {
            if(activity.mapDialog.findViewById(R.id.bntds_MyLoc).isEnabled()==false) {
                activity.mapDialog.findViewById(R.id.bntds_MyLoc).setEnabled(true);
            }
        }
    }
}
