/*
 * Forwards a button click to MapActivity.addRouteOrPoint with index 0 and the flag false, ignoring
 * the clicked view.
 */
package com.jalritix.antalyatt;

import android.view.View;

class MapFirstDisabledClickListener implements View.OnClickListener
{
    final MapActivity activity;

    MapFirstDisabledClickListener(MapActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.addRouteOrPoint(0, false);
    }
}
