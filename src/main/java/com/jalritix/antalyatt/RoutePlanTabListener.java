/*
 * Handles the second tab bar button. Unless a route screen is already showing, it opens
 * RoutePlanningActivity when routing is enabled in the application, or RouteActivity otherwise. It
 * then finishes the current activity.
 */
package com.jalritix.antalyatt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class RoutePlanTabListener implements android.view.View.OnClickListener {

    final AppUtils helper;
    final Activity currentActivity;

    RoutePlanTabListener(AppUtils helper, Activity currentActivity) {
        this.helper = helper;
        this.currentActivity = currentActivity;

    }

    @Override
    public void onClick(View v) {
        // Both names are checked, so a tap on either route screen does nothing, even if the
        // routing flag would choose the other screen.
        if (!currentActivity.getLocalClassName().equals("RoutePlanningActivity") && !currentActivity.getLocalClassName().equals("RouteActivity")) {
            Intent RoutePlanActivity_Intent = new Intent();
            if (((MyApplication) currentActivity.getApplicationContext()).isRouteEnabled()) {
                RoutePlanActivity_Intent.setComponent(new ComponentName("com.jalritix.antalyatt", "com.jalritix.antalyatt.RoutePlanningActivity"));
                helper.logLines("TabBar 2 Pressed, going to RoutePlannigActivity");
            } else {
                RoutePlanActivity_Intent.setComponent(new ComponentName("com.jalritix.antalyatt", "com.jalritix.antalyatt.RouteActivity"));
                helper.logLines("TabBar 2 Pressed, going to RouteActivity");
            }
            // Clear-top and new-task, followed by finish, replace the current screen instead of
            // stacking a new one on top of it.
            RoutePlanActivity_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(RoutePlanActivity_Intent);
            currentActivity.finish();
        }
    }

}
