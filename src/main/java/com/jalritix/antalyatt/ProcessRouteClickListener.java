package com.jalritix.antalyatt;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.jalritix.antalyatt.model.RouteWaypoint;

import java.util.ArrayList;

/**
 * Builds one BusLine waypoint from the boarding and alighting stations, stores it in the shared
 * route list, and opens route planning.
 */
class ProcessRouteClickListener implements View.OnClickListener {
    final LineInfoActivity activity;

    ProcessRouteClickListener(LineInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.logger.log(new String[]{"Button Process Route pressed in dialog and going intent"});
        Intent intent = new Intent(this.activity, RoutePlanningActivity.class);
        // Only for these exact marker values: the route list is cleared and the start point is
        // reset before the waypoint is built.
        if (this.activity.userName.equals("SingleLine") && this.activity.userToken.equals("LineActivitySourced")) {
            ((MyApplication) this.activity.getApplicationContext()).getRoutes().clear();
            LocationManager locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
            // If no location is returned, the boarding station becomes the start point instead.
            Location location = this.activity.logger.startLocationThread(locationManager);
            if (location != null) {
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setName(this.activity.getResources().getString(R.string.userlocation));
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setType("Start");
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setLatitude(location.getLatitude());
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setLongitude(location.getLongitude());
            } else {
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setName(this.activity.fromStation.getStationName());
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setType("Start");
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setLatitude(this.activity.fromStation.getLatitude());
                ((MyApplication) this.activity.getApplicationContext()).getStartPoint().setLongitude(this.activity.fromStation.getLongitude());
            }

            // Place 1, because the route list was just emptied.
            this.activity.waypointPlace = 1;
        }

        RouteWaypoint waypoint = new RouteWaypoint();
        waypoint.setType("BusLine");
        waypoint.setPlace(this.activity.waypointPlace);
        waypoint.setLineId(this.activity.lineId);
        waypoint.setLineName(this.activity.lineName);
        waypoint.setStartStationId(this.activity.fromStation.getStationId());
        waypoint.setStartStationName(this.activity.fromStation.getStationName());
        waypoint.setStartLatitude(this.activity.fromStation.getLatitude());
        waypoint.setStartLongitude(this.activity.fromStation.getLongitude());
        waypoint.setStartLineRouteId(this.activity.fromStation.getLineRouteId());
        waypoint.setEndStationId(this.activity.toStation.getStationId());
        waypoint.setEndLineRouteId(this.activity.toStation.getLineRouteId());
        waypoint.setEndStationName(this.activity.toStation.getStationName());
        waypoint.setEndLatitude(this.activity.toStation.getLatitude());
        waypoint.setEndLongitude(this.activity.toStation.getLongitude());
        waypoint.setPolylinePoints(this.activity.buildPolylinePoints());
        waypoint.setStartCoordinateLatitude(this.activity.fromStation.getCoordinateLatitude());
        waypoint.setStartCoordinateLongitude(this.activity.fromStation.getCoordinateLongitude());
        waypoint.setStartCoordinateIndex(this.activity.fromStation.getCoordinateIndex());
        waypoint.setEndCoordinateLatitude(this.activity.toStation.getCoordinateLatitude());
        waypoint.setEndCoordinateLongitude(this.activity.toStation.getCoordinateLongitude());
        waypoint.setEndCoordinateIndex(this.activity.toStation.getCoordinateIndex());
        ArrayList intermediateStations = null;
        // Intermediate stations are only the ones strictly between the two route indexes. For
        // example, from 3 to 6 gives stations 4 and 5. Adjacent or reversed indexes leave the list
        // null, not empty.
        if (this.activity.fromStation.getRouteIndex() + 1 < this.activity.toStation.getRouteIndex()) {
            intermediateStations = new ArrayList();

            for (int i = this.activity.fromStation.getRouteIndex() + 1; i < this.activity.toStation.getRouteIndex(); i++) {
                intermediateStations.add(this.activity.routePoints.get(i));
            }
        }

        waypoint.setIntermediateStations(intermediateStations);
        // set() replaces an existing entry, so reeditWaypointId must be a valid index into routes.
        if (this.activity.reedit) {
            ((MyApplication) this.activity.getApplicationContext()).getRoutes().set(this.activity.reeditWaypointId, waypoint);
        } else {
            ((MyApplication) this.activity.getApplicationContext()).getRoutes().add(waypoint);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
