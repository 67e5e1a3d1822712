package com.jalritix.antalyatt;

import android.location.Location;

class MyLocationChangeListener2 implements com.google.android.gms.maps.g {
    final RouteActivity activity;

    MyLocationChangeListener2(RouteActivity activity) {
        this.activity = activity;
    }

    /**
     * Enables the my-location button once both map checks pass. The isEnabled test keeps later
     * updates from setting it again.
     */
    public void a(Location location) {
        if ((this.activity.googleMap.b()) && (this.activity.googleMap.c() != null) && (!this.activity.locationDialog.findViewById(R.id.btndiloc_MyLoc).isEnabled()))
            this.activity.locationDialog.findViewById(R.id.btndiloc_MyLoc).setEnabled(true);
    }
}
