/*
 * Hides the route layout's progress bar with INVISIBLE, so the bar keeps its space in the layout.
 */
package com.jalritix.antalyatt;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final RouteDataLoadTask owner;

    HideProgressRunnable(RouteDataLoadTask routedataloadtask) {
        owner = routedataloadtask;
    }

    public void run() {
        owner.routeActivity.findViewById(R.id.layoutroute_progressbar).setVisibility(View.INVISIBLE);
    }
}
