/*
 * Handles picking a get-off stop from a spinner. It turns the spinner position into an index in
 * the activity's routePoints and copies that station's fields into the shared toStation, taking
 * its coordinates from the drawn line. It then places and shows the get-off marker there, and
 * moves the map camera unless planningActive is set. planningActive is cleared after every
 * selection, so it suppresses the camera move for one selection only.
 */
package com.jalritix.antalyatt;

import android.view.View;
import android.widget.AdapterView;

import com.jalritix.antalyatt.model.BusStation;
import com.jalritix.antalyatt.model.geo.Coordinate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

class StopSelectedListener implements AdapterView.OnItemSelectedListener {
    /**
     * The sizes of otherStopList and stopList are used only to work out the route index offset.
     */
    final ArrayList otherStopList;
    final ArrayList stopList;
    final LineInfoActivity activity;

    StopSelectedListener(LineInfoActivity activity, ArrayList stopList, ArrayList otherStopList) {
        this.activity = activity;
        this.stopList = stopList;
        this.otherStopList = otherStopList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Translate the spinner position into an index of the route's station list
        int routeIndex = this.stopList.size() + position - this.otherStopList.size() + 1;
        // For example, with stopList size 10, otherStopList size 6 and position 2, routeIndex is
        // 10 + 2 - 6 + 1 = 7, so routePoints[7] is copied.
        this.activity.toStation.setReferedStartIndex(((BusStation) this.activity.routePoints.get(routeIndex)).getReferedStartIndex());
        this.activity.toStation.setLineRouteId(((BusStation) this.activity.routePoints.get(routeIndex)).getLineRouteId());
        this.activity.toStation.setCode(((BusStation) this.activity.routePoints.get(routeIndex)).getCode());
        this.activity.toStation.setType(((BusStation) this.activity.routePoints.get(routeIndex)).getType());
        // This line must come after the referred index is set above, since that index chooses the
        // mapPoints entry.
        this.activity.toStation.setDefaultPointLatitude(((Coordinate) this.activity.mapPoints.get(this.activity.toStation.getReferedStartIndex())).getLatitude());
        this.activity.toStation.setDefaultPointLongitude(((Coordinate) this.activity.mapPoints.get(this.activity.toStation.getReferedStartIndex())).getLongitude());
        this.activity.toStation.setStationId(((BusStation) this.activity.routePoints.get(routeIndex)).getStationId());
        this.activity.toStation.setLineRouteId(((BusStation) this.activity.routePoints.get(routeIndex)).getLineRouteId());
        this.activity.toStation.setName(((BusStation) this.activity.routePoints.get(routeIndex)).getName());
        this.activity.toStation.setOrderNo(((BusStation) this.activity.routePoints.get(routeIndex)).getOrderNo());
        // ProcessRouteClickListener reads stationIndex to pick the intermediate stations.
        this.activity.toStation.setStationIndex(routeIndex);
        // The plain latitude/longitude also come from the drawn line, not from the BusStation,
        // so both pairs hold the same point.
        this.activity.toStation.setLatitude(((Coordinate) this.activity.mapPoints.get(this.activity.toStation.getReferedStartIndex())).getLatitude());
        this.activity.toStation.setLongitude(((Coordinate) this.activity.mapPoints.get(this.activity.toStation.getReferedStartIndex())).getLongitude());
        this.activity.getOffMarker.setPosition(new LatLng(this.activity.toStation.getLatitude(), this.activity.toStation.getLongitude()));
        this.activity.getOffMarker.setVisible(true);
        // The marker title is the get-off label, followed by the line name and the station name in
        // parentheses.
        this.activity.getOffMarker.setTitle(this.activity.getResources().getString(R.string.txt_Getoff) + this.activity.lineName + " (" + this.activity.toStation.getName() + ")");
        // When planningActive is true, the camera stays where it is for this one selection, and
        // the next line clears the flag.
        if (!this.activity.planningActive) {
            this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.activity.toStation.getLatitude(), this.activity.toStation.getLongitude()), 15.0F));
        }

        this.activity.planningActive = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
