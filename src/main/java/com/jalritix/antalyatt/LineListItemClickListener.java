package com.jalritix.antalyatt;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalritix.antalyatt.model.Line;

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

        activity.logger.a(new String[]{"LineSearchActivity Listview Pressed Position:", Integer.toString(position)});

        Intent getStationsIntent;
        getStationsIntent = new Intent(activity,LineInfoActivity.class);

        getStationsIntent.putExtra("ChoosenLineId",((Line)lines.get(position)).h());
        getStationsIntent.putExtra("ChoosenLineName",((Line)lines.get(position)).f());
        getStationsIntent.putExtra("ChoosenLineType", ((Line)lines.get(position)).d());
        getStationsIntent.putExtra("ChoosenLineStations", (String[]) ((Line)lines.get(position)).g().toArray(new String[((Line)lines.get(position)).g().size()]));
        getStationsIntent.putExtra("Reedit",activity.reedit);
        getStationsIntent.putExtra("ReeditWaypointID",activity.reeditWaypointId);

        getStationsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(getStationsIntent);
        activity.finish();

    }

}
