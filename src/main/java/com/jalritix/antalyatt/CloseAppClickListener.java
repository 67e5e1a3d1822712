package com.jalritix.antalyatt;

import android.app.Activity;
import android.view.View;

/**
 * "Yes" button of the close dialog: finishes every screen of the app's task, which closes the app.
 */
class CloseAppClickListener implements View.OnClickListener {

    final AppUtils helper;
    final Activity activity;

    CloseAppClickListener(AppUtils p1, Activity p2) {
        this.helper = p1;
        this.activity = p2;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishAffinity();
    }

}
