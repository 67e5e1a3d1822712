/*
 * Renders a planned route as a list of RouteWaypoint rows. The first entry shows as the start
 * location, the last as the finish, and each entry between as a line with its get-in and get-off
 * stations. Each row's icon, texts and second-text size are set on every call, so recycled rows
 * carry nothing over from their earlier position.
 */
package com.jalritix.antalyatt;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritix.antalyatt.model.RouteWaypoint;

import java.util.List;

public class RouteWaypointsAdapter extends ArrayAdapter
{
    List waypoints;
    Context context;
    AppUtils logger = new AppUtils();

    public RouteWaypointsAdapter(Context context, List waypoints)
    {
        super(context,R.layout.list_routeplanwaypoint,waypoints);

        this.context = context;
        logger.logLines(new String[]{"ListRouteWaypointsAdapter running"});
        this.waypoints  = waypoints;

    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        logger.logLines(new String[]{"ListRouteWaypointsAdapter getting view: " + Integer.toString(position)});
        View row = convertView;

        if(row==null)
        {
            LayoutInflater inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row= inflater.inflate(R.layout.list_routeplanwaypoint,null);
        }
        ImageView routeplanlistWaypoint = (ImageView) row.findViewById(R.id.imgRoutePlanWaypoints);

        String waypointName = "";
        String waypointPar1 = "";
        String waypointPar2 = "";

        //-----------------------------------------------------------------------
        // Start and finish waypoints show a title and the location name;
        // the waypoints between show the station with get in and get off lines.
        //-----------------------------------------------------------------------

        if(position==0)
        {
            // Position 0 is tested first, so a one-entry list shows only a start row and no finish
            // row. For the start row, the first text is the entry's line name and the second text
            // is shrunk to size 0 to hide it.
            waypointName = context.getResources().getString(R.string.txt_StartLocation);
            waypointPar1 =((RouteWaypoint)waypoints.get(position)).getLineName();
            TextView routeplanlistWaypointPar2 = (TextView) row.findViewById(R.id.routeplanlist_WaypointPar2);
            routeplanlistWaypointPar2.setTextSize((float) 0.0);
            routeplanlistWaypoint.setImageDrawable(context.getResources().getDrawable(R.drawable.starticon));
        } else if (position==waypoints.size()-1) {
            // The finish row mirrors the start row with the finish title and icon. Example: with
            // four waypoints, position 0 is the start, 3 is the finish, and 1 and 2 are ride legs.
            waypointName = context.getResources().getString(R.string.txt_FinishLocation);
            waypointPar1 =((RouteWaypoint)waypoints.get(position)).getLineName();
            TextView routeplanlistWaypointPar2 = (TextView) row.findViewById(R.id.routeplanlist_WaypointPar2);
            routeplanlistWaypointPar2.setTextSize((float) 0.0);
            routeplanlistWaypoint.setImageDrawable(context.getResources().getDrawable(R.drawable.finishicon));

        } else
        {
            // For ride legs the line name is the title. The two texts join the localized get-in
            // and get-off labels directly to the station names, with no separator added.
            waypointName = ((RouteWaypoint)waypoints.get(position)).getLineName();
            waypointPar1 = context.getResources().getString(R.string.txt_Getin)+((RouteWaypoint)waypoints.get(position)).getStartStationName();
            waypointPar2 = context.getResources().getString(R.string.txt_Getoff)+((RouteWaypoint)waypoints.get(position)).getEndStopName();
            // A recycled start or finish row has the second text at size 0; it gets the first text's size back.
            TextView routeplanlistWaypointPar2 = (TextView) row.findViewById(R.id.routeplanlist_WaypointPar2);
            routeplanlistWaypointPar2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ((TextView) row.findViewById(R.id.routeplanlist_WaypointPar1)).getTextSize());
            routeplanlistWaypoint.setImageDrawable(context.getResources().getDrawable(R.drawable.busstationicon));
        }

        // The texts are set after the branch, so every case writes all three fields. Start and
        // finish rows write the empty default into the second text.
        TextView routeplanlist_WaypointName = (TextView) row.findViewById(R.id.routeplanlist_WaypointName);
        routeplanlist_WaypointName.setText(waypointName);

        TextView routeplanlist_WaypointPar1 = (TextView) row.findViewById(R.id.routeplanlist_WaypointPar1);
        routeplanlist_WaypointPar1.setText(waypointPar1);

        TextView routeplanlist_WaypointPar2 = (TextView) row.findViewById(R.id.routeplanlist_WaypointPar2);
        routeplanlist_WaypointPar2.setText(waypointPar2);

        return row;

    }
}
