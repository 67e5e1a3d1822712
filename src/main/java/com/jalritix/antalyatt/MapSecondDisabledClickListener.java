/*
 * Forwards a button click to MapActivity.addRouteOrPoint with index 1 and the flag false, ignoring
 * the clicked view.
 */
package com.jalritix.antalyatt;

import android.view.View;

class MapSecondDisabledClickListener implements View.OnClickListener
{
    final MapActivity activity;

    MapSecondDisabledClickListener(MapActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.addRouteOrPoint(1, false);
    }
}
