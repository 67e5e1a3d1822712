/*
 * Forwards a click to the activity's moveStationPoint, passing the get-off station toStation with
 * the arguments "Next" and "GetOffStation".
 */
package com.jalritix.antalyatt;

import android.view.View;

class NextOffStopClickListener implements View.OnClickListener {
    final LineInfoActivity activity;

    NextOffStopClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.moveStationPoint(this.activity.toStation, "Next", "GetOffStation");
    }
}
