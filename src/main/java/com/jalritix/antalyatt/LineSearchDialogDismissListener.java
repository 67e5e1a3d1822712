package com.jalritix.antalyatt;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler that closes the Dialog passed to its constructor by calling dismiss on it whenever
 * the view is clicked.
 */
class LineSearchDialogDismissListener implements View.OnClickListener {

    final LineSearchActivity activity;
    final Dialog dialog;

    LineSearchDialogDismissListener(LineSearchActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
