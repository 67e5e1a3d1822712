/*
 * Forwards a click to the owning LineInfoActivity's moveStationPoint with its toStation and the
 * fixed arguments "Back" and "GetOffStation".
 */
package com.jalritix.antalyatt;

import android.view.View;

class BackOffStopClickListener implements View.OnClickListener {

    final LineInfoActivity activity;

    BackOffStopClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.moveStationPoint(activity.toStation, "Back", "GetOffStation");
    }
}
