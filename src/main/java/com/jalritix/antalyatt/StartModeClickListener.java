/*
 * Switches the location picker to start-point mode: the start button is marked selected, the end
 * button is cleared, and pinState becomes 0, so MapTapListener places the next map taps as point
 * A.
 */
package com.jalritix.antalyatt;

import android.view.View;
import android.widget.Button;

class StartModeClickListener implements View.OnClickListener {
    final Button endButton;
    final LineSearchActivity activity;
    final Button startButton;

    StartModeClickListener(LineSearchActivity activity, Button startButton, Button endButton) {
        this.activity = activity;
        this.startButton = startButton;
        this.endButton = endButton;
    }

    @Override
    public void onClick(View v)
    {
        startButton.setSelected(true);
        endButton.setSelected(false);;
        activity.pinState=0;
    }
}
