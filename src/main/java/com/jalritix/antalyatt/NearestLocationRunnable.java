/*
 * Runs one polling round on the UI thread: it finds the route point and station nearest the last
 * known location and, if a result exists, passes it to the activity to show.
 */
package com.jalritix.antalyatt;

import com.jalritix.antalyatt.model.location.NearestPointInfo;

class NearestLocationRunnable
        implements Runnable {

    final LocationPollingThread parent;

    NearestLocationRunnable(LocationPollingThread parent) {
        this.parent = parent;
    }


    @Override
    public void run() {
        NearestPointInfo nearestPointInfo = this.parent.activity.routeMapHelper.findNearestLocation(this.parent.locationManager, this.parent.activity.mapPoints, this.parent.activity.routePoints);
        // findNearestLocation returns null when there is no location manager, when the nearest
        // station has no name, or when any step throws.
        if (nearestPointInfo != null) {
            this.parent.activity.showNearestStations(nearestPointInfo);
        }

    }
}
