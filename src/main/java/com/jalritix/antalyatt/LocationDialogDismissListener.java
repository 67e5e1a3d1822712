/*
 * Closes the route activity's location dialog when the attached view is clicked, keeping no state
 * of its own.
 */
package com.jalritix.antalyatt;

import android.view.View;

class LocationDialogDismissListener implements View.OnClickListener {
    final RouteActivity activity;

    LocationDialogDismissListener(RouteActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.locationDialog.dismiss();
    }
}
