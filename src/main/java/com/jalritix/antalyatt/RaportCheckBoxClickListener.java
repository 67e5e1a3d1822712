/*
 * Mirrors one report checkbox into the activity's checked list at the fixed position given at
 * construction, setting true or false from the box's state after the click and logging its label.
 */
package com.jalritix.antalyatt;

import android.view.View;
import android.widget.CheckBox;

class RaportCheckBoxClickListener implements View.OnClickListener {
    final RaportActivity activity;
    final int position;

    RaportCheckBoxClickListener(RaportActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void onClick(View view) {
        // The cast requires this listener to be attached only to CheckBox views; isChecked already
        // reflects the toggle made by this click.
        if (((CheckBox) view).isChecked()) {
            this.activity.helper.logLines(new String[]{"RaportActivity checkbox(", Integer.toString(this.position), ") checked:", ((CheckBox) view).getText().toString()});
            this.activity.checked.set(this.position, true);
            return;
        }
        this.activity.helper.logLines(new String[]{"RaportActivity checkbox(", Integer.toString(this.position), ") unchecked:", ((CheckBox) view).getText().toString()});
        this.activity.checked.set(this.position, false);
    }
}
