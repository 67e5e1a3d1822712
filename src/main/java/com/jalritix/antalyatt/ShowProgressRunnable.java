/*
 * Makes the route layout's progress bar visible; RouteDataLoadTask posts it from its worker thread
 * through runOnUiThread.
 */
package com.jalritix.antalyatt;

import android.view.View;

class ShowProgressRunnable implements Runnable {
    final RouteDataLoadTask owner;

    ShowProgressRunnable(RouteDataLoadTask routedataloadtask) {
        owner = routedataloadtask;
    }

    public void run() {
        owner.routeActivity.findViewById(R.id.layoutroute_progressbar).setVisibility(View.VISIBLE);
    }
}
