/*
 * Forwards a button click to MapActivity.addRouteOrPoint with index 1 and the flag true, ignoring
 * the clicked view.
 */
package com.jalritix.antalyatt;

import android.view.View;

class MapSecondEnabledClickListener implements View.OnClickListener
{
    final MapActivity activity;

    MapSecondEnabledClickListener(MapActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.addRouteOrPoint(1, true);
    }
}
