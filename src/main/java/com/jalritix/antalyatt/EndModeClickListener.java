/*
 * Switches the location picker to end-point mode: the end button is marked selected, the start
 * button is cleared, and pinState becomes 1, which MapTapListener reads to place the next map taps
 * as point B.
 */
package com.jalritix.antalyatt;

import android.view.View;
import android.widget.Button;

class EndModeClickListener implements View.OnClickListener {
    final Button endButton;
    final LineSearchActivity activity;
    final Button startButton;

    EndModeClickListener(LineSearchActivity activity, Button startButton, Button endButton) {
        this.activity = activity;
        this.startButton = startButton;
        this.endButton = endButton;
    }

    @Override
    public void onClick(View v)
    {
        startButton.setSelected(false);
        endButton.setSelected(true);
        activity.pinState=1;
    }
}
