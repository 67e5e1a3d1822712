package com.jalritix.antalyatt;

import android.location.Location;

class MyLocationChangeListener implements com.google.android.gms.maps.g {
    final LineSearchActivity activity;

    MyLocationChangeListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Location parametre) {
        if (activity.googleMap.b()&&activity.googleMap.c()!=null) {
            if(activity.mapDialog.findViewById(R.id.bntds_MyLoc).isEnabled()==false) {
                activity.mapDialog.findViewById(R.id.bntds_MyLoc).setEnabled(true);
            }
        }
    }
}
