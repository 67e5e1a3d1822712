package com.jalritix.antalyatt;

import android.view.View;
import android.widget.CheckBox;

/**
 * Keeps activity.checked[position] equal to the box's state. The position must be a valid index
 * into checked.
 */
class RaportCheckBoxClickListener2 implements View.OnClickListener {
    final RaportActivity activity;
    final int position;

    RaportCheckBoxClickListener2(RaportActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void onClick(View view) {
        // isChecked is read after the toggle, so it already holds the value to store.
        if (((CheckBox) view).isChecked()) {
            this.activity.helper.logLines(new String[]{"RaportActivity checkbox(", Integer.toString(this.position), ") checked:", ((CheckBox) view).getText().toString()});
            this.activity.checked.set(this.position, true);
            return;
        }
        this.activity.helper.logLines(new String[]{"RaportActivity checkbox(", Integer.toString(this.position), ") unchecked:", ((CheckBox) view).getText().toString()});
        this.activity.checked.set(this.position, false);
    }
}
