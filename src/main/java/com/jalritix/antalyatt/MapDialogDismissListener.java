/*
 * Closes LineSearchActivity's map dialog when the view it is attached to is clicked.
 */
package com.jalritix.antalyatt;

import android.view.View;

class MapDialogDismissListener implements View.OnClickListener {
    final LineSearchActivity activity;

    MapDialogDismissListener(LineSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reads mapDialog at click time, so it closes whatever dialog that field then holds.
        activity.mapDialog.dismiss();
    }
}
