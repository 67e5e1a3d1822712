/*
 * Closes the dialog passed in at construction when the attached view is clicked.
 */
package com.jalritix.antalyatt;

import android.app.Dialog;
import android.view.View;

class LineInfoDialogDismissListener
        implements View.OnClickListener {
    final LineInfoActivity activity;
    final Dialog dialog;

    LineInfoDialogDismissListener(LineInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view) {

        this.dialog.dismiss();
    }
}
