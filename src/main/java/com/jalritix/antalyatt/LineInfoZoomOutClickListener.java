package com.jalritix.antalyatt;

import android.view.View;

/**
 * Click handler that zooms the owning LineInfoActivity's googleMap camera out by one level;
 * googleMap must already be set.
 */
class LineInfoZoomOutClickListener implements View.OnClickListener {

    final LineInfoActivity activity;

    LineInfoZoomOutClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomOut());
    }
}
