/*
 * Forwards a click to the activity's moveStationPoint, passing the boarding station fromStation
 * with the arguments "Next" and "GetOnStation".
 */
package com.jalritix.antalyatt;

import android.view.View;

class NextStopClickListener implements View.OnClickListener {
    final LineInfoActivity activity;

    NextStopClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.moveStationPoint(this.activity.fromStation, "Next", "GetOnStation");
    }
}
