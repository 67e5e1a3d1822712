package com.jalritix.antalyatt;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final RouteActivity activity;

    DismissDialogClickListener2(RouteActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the dialog and leaves findPoint and the chosen endpoints unchanged.
     */
    public void onClick(View view) {
        this.activity.locationDialog.dismiss();
    }
}
