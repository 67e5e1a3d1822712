package com.jalritix.antalyatt;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final LineSearchActivity activity;

    DismissDialogClickListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mapDialog.dismiss();
    }
}
