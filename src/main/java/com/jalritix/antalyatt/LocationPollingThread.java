/*
 * Polls the user's location in the background while the activity's locationPollingActive flag
 * stays true. Each round stops the loop if LineInfoActivity is no longer the application's current
 * activity. Otherwise it posts a NearestLocationRunnable to the UI thread when a last known
 * location exists, then waits on its own monitor with a growing delay.
 */
package com.jalritix.antalyatt;

import android.location.LocationManager;

class LocationPollingThread
        extends Thread {
    final LineInfoActivity activity;
    final LocationManager locationManager;

    LocationPollingThread(LineInfoActivity activity, LocationManager locationManager) {
        this.activity = activity;
        this.locationManager = locationManager;
    }

    @Override
    public void run() {
        // The loop checks locationPollingActive only between waits, so clearing it takes effect
        // after the current wait, which can be up to 20 s unless the thread is notified.
        this.activity.locationPollingActive = true;
        try {
            // wait() needs this object's monitor held; a notify on the same object ends the
            // current wait early.
            synchronized (this) {
                int i = 1;
                while (this.activity.locationPollingActive) {
                    this.activity.logger.logLines("Async Current Location Updating.. and current Activty is :", ((MyApplication) this.activity.getApplicationContext()).getCurrentActivity().getLocalClassName().toString());
                    // The check compares local class names, so polling continues only while the
                    // activity named LineInfoActivity is current; the flag is cleared before
                    // breaking so it matches the stopped loop.
                    if (!((MyApplication) this.activity.getApplicationContext()).getCurrentActivity().getLocalClassName().toString().equals("LineInfoActivity")) {
                        this.activity.logger.logLines("Async Current Location Update Aborted beccause current activity different");
                        this.activity.locationPollingActive = false;
                        break;
                    }
                    if ((this.locationManager != null) && (this.activity.logger.getLastKnownLocation(this.locationManager) != null)) {
                        // The nearest-point search and showNearestStations run on the UI thread,
                        // not on this one.
                        this.activity.runOnUiThread(new NearestLocationRunnable(this));
                    }

                    // The wait grows by 5 seconds per round, up to 20 seconds
                    this.activity.logger.logLines("Nearestlocation will wait: ", Integer.toString(i * 5000));
                    wait(i * 5000);

                    // Because i is capped at 4, the waits run 5, 10, 15, 20, 20, ... seconds.
                    if (i < 4)
                        i++;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            this.activity.logger.logLines("FindNearest Location Async exception:", e.toString());
            this.activity.logger.logMessage("LineInfoActivity", "12-findnearest", e.toString());
            this.activity.logger.sendExceptionToAnalytics(this.activity, "LineInfoActivity findnearest  Exception: " + e.toString());
        }
    }
}
