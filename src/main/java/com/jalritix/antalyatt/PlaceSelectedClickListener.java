/*
 * Commits the dialog's current findPoint as the start or the end of a manual route when OK is
 * pressed, then closes the dialog. locationType equal to Start picks the start side; any other
 * value, including one differing only in case, picks the end. The chosen side takes the findPoint
 * reference itself, its button shows the description and its chosen flag is set before the plan
 * button is re-evaluated.
 */
package com.jalritix.antalyatt;

import android.view.View;
import android.widget.Button;

class PlaceSelectedClickListener implements View.OnClickListener {
    final RouteActivity activity;

    PlaceSelectedClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // locationType must be non-null, since equals is called on it.
        if (this.activity.locationType.equals("Start")) {
            // Assigns the reference, not a copy, so startPoint and findPoint are one object until
            // findPoint is reassigned.
            this.activity.startPoint = this.activity.findPoint;
            ((Button) this.activity.findViewById(R.id.tbStartLocation)).setText(this.activity.startPoint.getDescription());
            this.activity.navigationHelper.logLines(new String[]{"Places OK Desc: ", this.activity.startPoint.getDescription(), " Detail: ", this.activity.startPoint.getAddress(), " Lat: ", Double.toString(this.activity.startPoint.getLatitude()), " Lng: ", Double.toString(this.activity.startPoint.getLongitude())});
            this.activity.startChosen = true;
        } else {
            this.activity.endPoint = this.activity.findPoint;
            ((Button) this.activity.findViewById(R.id.tbEndLocation)).setText(this.activity.endPoint.getDescription());
            this.activity.navigationHelper.logLines(new String[]{"Places OK Desc: ", this.activity.endPoint.getDescription(), " Detail: ", this.activity.endPoint.getAddress(), " Lat: ", Double.toString(this.activity.endPoint.getLatitude()), " Lng: ", Double.toString(this.activity.endPoint.getLongitude())});
            this.activity.endChosen = true;
        }
        // The plan button is enabled only once both sides are committed: startChosen is set by a
        // start pick, endChosen by an end pick.
        if ((this.activity.startPoint != null) && (this.activity.endPoint != null) && (this.activity.startChosen) && (this.activity.endChosen)) {
            this.activity.findViewById(R.id.btnManualRoutePlan).setEnabled(true);
        } else {
            this.activity.findViewById(R.id.btnManualRoutePlan).setEnabled(false);
        }
        this.activity.locationDialog.dismiss();
    }
}
