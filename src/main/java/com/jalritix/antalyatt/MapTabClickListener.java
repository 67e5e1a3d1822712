/*
 * Opens MapActivity from a tab bar button and finishes the current activity, unless the current
 * activity's local class name is already MapActivity, in which case the click does nothing.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class MapTabClickListener implements View.OnClickListener {
    final AppUtils utils;
    final Activity activity;

    MapTabClickListener(AppUtils appUtils, Activity activity) {
        this.utils = appUtils;
        this.activity = activity;
    }

    public void onClick(View view) {
        // getLocalClassName drops the package prefix, so this compares against the name relative
        // to the package; a class in a subpackage would give a dotted name and not match.
        if (!activity.getLocalClassName().equals("MapActivity")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.jalritix.antalyatt", "com.jalritix.antalyatt.MapActivity"));
            this.utils.logLines("TabBar 2 Pressed, going to MapActivity");
            // Sets the Routing extra to false for the started activity.
            intent.putExtra("Routing", false);
            // CLEAR_TOP closes activities above an existing MapActivity in the task, and finish
            // below removes the caller as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
    }
}
