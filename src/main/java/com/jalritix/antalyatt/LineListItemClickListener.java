/*
 * Opens LineInfoActivity for the tapped line and closes the search screen. The tapped position
 * indexes the same lines list the adapter shows. The intent carries the line's id, name, type and
 * station names, plus the activity's reedit state.
 */
package com.jalritix.antalyatt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalritix.antalyatt.model.LineData;

import java.util.List;

class LineListItemClickListener implements AdapterView.OnItemClickListener {
    final LineSearchActivity activity;
    final List lines;

    LineListItemClickListener(LineSearchActivity activity, List lines) {
        this.activity = activity;
        this.lines = lines;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        activity.logger.logLines(new String[]{"LineSearchActivity Listview Pressed Position:", Integer.toString(position)});

        Intent getStationsIntent;
        getStationsIntent = new Intent(activity,LineInfoActivity.class);

        getStationsIntent.putExtra("ChoosenLineId",((LineData)lines.get(position)).getId());
        getStationsIntent.putExtra("ChoosenLineName",((LineData)lines.get(position)).getName());
        getStationsIntent.putExtra("ChoosenLineType", ((LineData)lines.get(position)).getLineType());
        // Stations go as a String[] sized to the list, so toArray fills and returns that array.
        getStationsIntent.putExtra("ChoosenLineStations", (String[]) ((LineData)lines.get(position)).getStations().toArray(new String[((LineData)lines.get(position)).getStations().size()]));
        getStationsIntent.putExtra("Reedit",activity.reedit);
        getStationsIntent.putExtra("ReeditWaypointID",activity.reeditWaypointId);

        // CLEAR_TOP drops any activities above an existing LineInfoActivity, and the finish()
        // below removes this search screen.
        getStationsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(getStationsIntent);
        activity.finish();

    }

}
