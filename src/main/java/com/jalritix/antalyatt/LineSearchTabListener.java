/*
 * Handles the tab bar button that opens the line search screen, and does nothing if that screen is
 * already showing. It passes the app-wide line data along as an extra and logs it. It also resets
 * the start and end names when routing is off, then starts the new screen in place of the current
 * one.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class LineSearchTabListener implements android.view.View.OnClickListener{

	final AppUtils helper;
	final Activity currentActivity;
	
	LineSearchTabListener(AppUtils helper,Activity currentActivity) {
		this.helper = helper;
		this.currentActivity = currentActivity;
		
	}

	@Override
	public void onClick(View v) {
        // getLocalClassName gives the name relative to the package, so this matches only the
        // activity that sits directly in the package.
        if(!currentActivity.getLocalClassName().equals("LineSearchActivity"))
        {
            Intent LineSearch_Intent = new Intent();
            LineSearch_Intent.setComponent(new ComponentName("com.jalritix.antalyatt", "com.jalritix.antalyatt.LineSearchActivity"));
            String LineData = ((MyApplication) currentActivity.getApplicationContext()).getLineData();
            helper.logLines("TabBar 1 Pressed, going to LineSearchActivity, Sending extra Line Data:", LineData);
            LineSearch_Intent.putExtra("LineData", LineData );
            // With routing off, the start and end names are set to fixed markers instead of
            // keeping earlier values.
            if(!((MyApplication) currentActivity.getApplicationContext()).isRouteEnabled()) {
                ((MyApplication) currentActivity.getApplicationContext()).setStartName("SingleLine");
                ((MyApplication) currentActivity.getApplicationContext()).setEndName("LineActivitySourced");
            }
            // Clear-top plus new-task, together with finish below, keeps the current screen off
            // the back stack.
            LineSearch_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(LineSearch_Intent);
            currentActivity.finish();

        }
    }

}
