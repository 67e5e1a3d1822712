/*
 * Shows the stored message as a long toast over the given activity when it is run. As a Runnable,
 * it can be posted to the UI thread. The helper is kept but never used.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    final AppUtils helper;
    final Activity currentActivity;
    
    final String msgToShow;

    ToastRunnable(AppUtils helper, Activity act, String str) {
        super();
        
        this.helper = helper;
        currentActivity = act;
        msgToShow = str;
    }

    @Override
    public void run() {
        Toast.makeText(currentActivity, msgToShow, Toast.LENGTH_LONG).show();
    }
}
