package com.jalritix.antalyatt;

import android.app.Activity;
import android.view.View;

/**
 * "Yes" button of the close dialog: finishes every screen of the app's task, which closes the app.
 */
class CloseAppClickListener implements View.OnClickListener {

    final AppUtils helper;
    final Activity activity;

    CloseAppClickListener(AppUtils helper, Activity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishAffinity();
    }

}
