/*
 * Turns the activity's chosen boarding and get-off stations into a "BusLine" RouteWaypoint and
 * opens RoutePlanningActivity, closing the current screen. When the screen was opened from a
 * single line view, it first clears the application's route list. In that case it also sets the
 * shared start point to the last known device location, or to the boarding station when no
 * location is available. The waypoint then either replaces the entry at reeditWaypointId or is
 * appended, depending on the activity's reedit flag.
 */
package com.jalritix.antalyatt;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.jalritix.antalyatt.model.RouteWaypoint;

import java.util.ArrayList;

class ProcessRouteClickListener implements View.OnClickListener {
    final LineInfoActivity activity;

    ProcessRouteClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.logger.logLines(new String[]{"Button Process Route pressed in dialog and going intent"});
        Intent intent = new Intent(this.activity, RoutePlanningActivity.class);
        // Both names must match. Otherwise the existing routes, the start point and waypointPlace
        // are left as they are.
        if (this.activity.startName.equals("SingleLine") && this.activity.endName.equals("LineActivitySourced")) {
            ((MyApplication) this.activity.getApplicationContext()).getRoutes().clear();
            LocationManager locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
            // The location may be null when no last fix is known, and the else branch covers that
            // case.
            Location location = this.activity.logger.getLastKnownLocation(locationManager);
            if (location != null) {
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setName(this.activity.getResources().getString(R.string.userlocation));
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setType("Start");
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setLatitude(location.getLatitude());
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setLongitude(location.getLongitude());
            } else {
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setName(this.activity.fromStation.getName());
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setType("Start");
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setLatitude(this.activity.fromStation.getLatitude());
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setLongitude(this.activity.fromStation.getLongitude());
            }

            // The place is reset to 1 to go with the routes list cleared above.
            this.activity.waypointPlace = 1;
        }

        RouteWaypoint waypoint = new RouteWaypoint();
        waypoint.setType("BusLine");
        waypoint.setPlace(this.activity.waypointPlace);
        waypoint.setLineId(this.activity.lineId);
        waypoint.setLineName(this.activity.lineName);
        waypoint.setStartStationId(this.activity.fromStation.getStationId());
        waypoint.setStartStationName(this.activity.fromStation.getName());
        waypoint.setStartLat(this.activity.fromStation.getLatitude());
        waypoint.setStartLng(this.activity.fromStation.getLongitude());
        // The on and off line route ids are both copied, so the waypoint records which route
        // direction each station belongs to.
        waypoint.setOnStationLineRouteId(this.activity.fromStation.getLineRouteId());
        waypoint.setEndStationId(this.activity.toStation.getStationId());
        waypoint.setOffStationLineRouteId(this.activity.toStation.getLineRouteId());
        waypoint.setEndStopName(this.activity.toStation.getName());
        waypoint.setEndLat(this.activity.toStation.getLatitude());
        waypoint.setEndLng(this.activity.toStation.getLongitude());
        waypoint.setPoints(this.activity.buildPolylinePoints());
        // The Ref fields use each station's default point, which is its position on the drawn
        // line. The end index uses the get-off station's referred start index.
        waypoint.setRefStartLat(this.activity.fromStation.getDefaultPointLatitude());
        waypoint.setRefStartLng(this.activity.fromStation.getDefaultPointLongitude());
        waypoint.setRefStartIndex(this.activity.fromStation.getReferedStartIndex());
        waypoint.setRefEndLat(this.activity.toStation.getDefaultPointLatitude());
        waypoint.setRefEndLng(this.activity.toStation.getDefaultPointLongitude());
        waypoint.setEndIndex(this.activity.toStation.getReferedStartIndex());
        ArrayList intermediateStations = new ArrayList();
        // Intermediate stations are only the ones strictly between the two route indexes. For
        // example, from 3 to 6 gives stations 4 and 5. Adjacent or reversed indexes leave the list
        // empty.
        if (this.activity.fromStation.getStationIndex() + 1 < this.activity.toStation.getStationIndex()) {
            for (int i = this.activity.fromStation.getStationIndex() + 1; i < this.activity.toStation.getStationIndex(); i++) {
                // The same BusStation objects from routePoints are added, not copies.
                intermediateStations.add(this.activity.routePoints.get(i));
            }
        }

        waypoint.setStations(intermediateStations);
        // set needs reeditWaypointId to be an existing index in the routes list, otherwise it
        // throws IndexOutOfBoundsException.
        if (this.activity.reedit) {
            ((MyApplication) this.activity.getApplicationContext()).getRoutes().set(this.activity.reeditWaypointId, waypoint);
        } else {
            ((MyApplication) this.activity.getApplicationContext()).getRoutes().add(waypoint);
        }

        // CLEAR_TOP removes any activities that sit above an existing RoutePlanningActivity, and
        // finish then closes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
