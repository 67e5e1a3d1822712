package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

class CenterOnMyLocationClickListener implements View.OnClickListener {
    final LineSearchActivity activity;

    CenterOnMyLocationClickListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.googleMap.c()!=null)
        {
            LatLng MyLocation = new LatLng(activity.googleMap.c().getLatitude(),activity.googleMap.c().getLongitude());
            activity.googleMap.a(com.google.android.gms.maps.b.a(MyLocation, 11.0F));
        }
    }
}
