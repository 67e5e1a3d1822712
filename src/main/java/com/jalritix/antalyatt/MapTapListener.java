package com.jalritix.antalyatt;

import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class MapTapListener implements com.google.android.gms.maps.f {
    final LineSearchActivity activity;

    MapTapListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(LatLng point)
    {

        if(activity.pinState == 1) {
            activity.pointBLat = point.a;
            activity.pointBLng = point.b;

            if (activity.pinB != null) activity.pinB.a();
            activity.pinB = activity.googleMap.a(new MarkerOptions().a(point).a(com.google.android.gms.maps.model.b.a(R.drawable.markerlocb)));
        }
        else{

            activity.pointALat = point.a;
            activity.pointALng = point.b;

            if (activity.pinA != null) activity.pinA.a();
            activity.pinA = activity.googleMap.a(new MarkerOptions().a(point).a(com.google.android.gms.maps.model.b.a(R.drawable.markerloca)));

            Button btnActivate = (Button) activity.mapDialog.findViewById(R.id.bntds_Ok);

            if((activity.pointALat != 0) && (activity.pointALng != 0) && (activity.pinA!=null))
            {
                if(btnActivate.isEnabled()==false) {
                    if(activity.mapDialog!=null)   btnActivate.setEnabled(true);
                }
            }

        }

    }


}
