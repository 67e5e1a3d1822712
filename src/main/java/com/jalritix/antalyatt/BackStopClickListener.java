/*
 * Forwards a click to the activity's moveStationPoint, passing the boarding station fromStation
 * with the arguments "Back" and "GetOnStation".
 */
package com.jalritix.antalyatt;

import android.view.View;

class BackStopClickListener implements View.OnClickListener {
    final LineInfoActivity activity;

    BackStopClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.moveStationPoint(this.activity.fromStation, "Back", "GetOnStation");
    }
}
