/*
 * Checkbox listener that writes the checked state into the activity's route point at a fixed
 * index, then shows or hides that point's marker to match.
 */
package com.jalritix.antalyatt;

import android.widget.CompoundButton;

import com.google.android.gms.maps.model.Marker;

class RouteCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final int index;
    final Marker marker;
    final DevAutoRouteCompleterActivity activity;
    RouteCheckedListener(DevAutoRouteCompleterActivity activity,int index,Marker marker) {
        this.index=index;
        this.marker=marker;
        this.activity=activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.logger.logLines("Checked addrouteindexcount:", Integer.toString(index));
        activity.routePoints.get(index).setSelected(isChecked);
        // Visibility is read back from the stored flag rather than from isChecked, so the marker
        // follows the model.
        marker.setVisible(activity.routePoints.get(index).isSelected());}
}
