/*
 * Handles taps on the map in the location picker: pinState 1 places point B, and any other value
 * places point A. Each tap replaces the earlier marker of the same kind and stores the tapped
 * coordinates on the activity.
 */
package com.jalritix.antalyatt;

import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class MapTapListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {
    final LineSearchActivity activity;

    MapTapListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng point)
    {

        if(activity.pinState == 1) {
            activity.pointBLat = point.latitude;
            activity.pointBLng = point.longitude;

            if (activity.pinB != null) activity.pinB.remove();
            activity.pinB = activity.googleMap.addMarker(new MarkerOptions().position(point).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.markerlocb)));
        }
        else{

            activity.pointALat = point.latitude;
            activity.pointALng = point.longitude;

            if (activity.pinA != null) activity.pinA.remove();
            activity.pinA = activity.googleMap.addMarker(new MarkerOptions().position(point).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.markerloca)));

            Button btnActivate = (Button) activity.mapDialog.findViewById(R.id.bntds_Ok);

            // Only an A tap can enable the dialog's OK button, and only when both A coordinates
            // are non-zero. A tap exactly on latitude or longitude 0 leaves the button disabled,
            // and point B never enables it.
            if((activity.pointALat != 0) && (activity.pointALng != 0) && (activity.pinA!=null))
            {
                if(btnActivate.isEnabled()==false) {
                    if(activity.mapDialog!=null)   btnActivate.setEnabled(true);
                }
            }

        }

    }


}
