/*
 * Shows a long toast with the cannot-load route string, using the owning RouteDataLoadTask's
 * activity for the context and the resources.
 */
package com.jalritix.antalyatt;

import android.widget.Toast;

class CannotLoadToastRunnable implements Runnable {
    final RouteDataLoadTask owner;

    CannotLoadToastRunnable(RouteDataLoadTask routedataloadtask) {
        owner = routedataloadtask;
    }

    public void run() {
        Toast.makeText(owner.routeActivity.context, owner.routeActivity.getResources().getString(R.string.toast_cannotloadroutefavorite), Toast.LENGTH_LONG).show();
    }
}
