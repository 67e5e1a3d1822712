/*
 * Waits ten seconds on a background thread, then calls MainActivity.loadDeviceInfo on the main
 * thread once the wait ends.
 */
package com.jalritix.antalyatt;

import android.os.AsyncTask;

class DelayedStartTask extends AsyncTask<Void, Void, Void>
{
    final MainActivity activity;

    DelayedStartTask(MainActivity activity)
    {
        this.activity=activity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            Thread.sleep(10000L);
        }
        catch (InterruptedException e)
        {
            // An interrupted sleep is only printed, and onPostExecute still runs, so device info
            // then loads before the ten seconds are up.
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void result)
    {
        activity.loadDeviceInfo();
    }
}
