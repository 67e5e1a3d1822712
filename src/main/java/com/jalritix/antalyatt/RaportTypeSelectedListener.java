/*
 * Sets the report type from the spinner position and shows the line and station checkbox area only
 * for positions past the first two. Position 0 gives Suggestion and position 1 gives Other, both
 * hiding that area; any higher position restores the activity's initialType and shows it.
 */
package com.jalritix.antalyatt;

import android.view.View;
import android.widget.AdapterView;

class RaportTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    final RaportActivity activity;

    RaportTypeSelectedListener(RaportActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            this.activity.reportType = "Suggestion";
            this.activity.findViewById(R.id.layoutraport_LineStationChecksBase).setVisibility(View.INVISIBLE);
            return;
        }
        if (position == 1) {
            this.activity.reportType = "Other";
            this.activity.findViewById(R.id.layoutraport_LineStationChecksBase).setVisibility(View.INVISIBLE);
            return;
        }
        // Position 2 and position 5 both give initialType, so which entry past the first two was
        // chosen is not recorded.
        this.activity.reportType = this.activity.initialType;
        this.activity.findViewById(R.id.layoutraport_LineStationChecksBase).setVisibility(View.VISIBLE);
    }

    /**
     * With nothing selected, reportType and the area's visibility stay as they were.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
