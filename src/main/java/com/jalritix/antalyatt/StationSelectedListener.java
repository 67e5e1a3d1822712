/*
 * Handles a station chosen by position. It refills the destination name list with the stations
 * after the chosen one and makes the chosen station the activity's fromStation. It then moves the
 * boarding marker there and centres the camera on it. activity.routePoints holds BusStation
 * objects in route order, and each station's referedStartIndex points into activity.mapPoints,
 * whose Coordinate supplies the map position.
 */
package com.jalritix.antalyatt;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.jalritix.antalyatt.model.BusStation;
import com.jalritix.antalyatt.model.geo.Coordinate;

import java.util.ArrayList;

class StationSelectedListener
        implements AdapterView.OnItemSelectedListener {
    final LineInfoActivity activity;
    final ArrayList stationNames;
    final Spinner spinner;

    StationSelectedListener(LineInfoActivity activity, ArrayList stationNames, Spinner spinner) {
        this.activity = activity;
        this.stationNames = stationNames;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // stationNames is refilled in place with the names of the stations after the chosen one.
        // Position p leaves size - p - 1 names; for example, 10 stations and position 3 give 6
        // names, indices 4 to 9.
        this.stationNames.clear();
        for (int i = position + 1; i < this.activity.routePoints.size(); i++) {
            this.stationNames.add(((BusStation) this.activity.routePoints.get(i)).getName());
        }
        // Points the spinner at the last remaining name, the end of the line. If the chosen
        // station is the last one, the list is empty and the index passed is -1.
        this.spinner.setSelection(this.stationNames.size() - 1);
        this.activity.planningActive = true;


        this.activity.fromStation.setStationId(((BusStation) this.activity.routePoints.get(position)).getStationId());
        this.activity.fromStation.setLineRouteId(((BusStation) this.activity.routePoints.get(position)).getLineRouteId());
        this.activity.fromStation.setName(((BusStation) this.activity.routePoints.get(position)).getName());
        // The station index first takes the station's type, and is overwritten with the spinner
        // position below.
        this.activity.fromStation.setStationIndex(((BusStation) this.activity.routePoints.get(position)).getType());
        this.activity.fromStation.setReferedStartIndex(((BusStation) this.activity.routePoints.get(position)).getReferedStartIndex());
        // referedStartIndex must be a valid index into mapPoints, or get throws. The route point
        // at that index, not the station's own coordinates, gives both the default and the actual
        // position.
        this.activity.fromStation.setDefaultPointLatitude(((Coordinate) this.activity.mapPoints.get(this.activity.fromStation.getReferedStartIndex())).getLatitude());
        this.activity.fromStation.setDefaultPointLongitude(((Coordinate) this.activity.mapPoints.get(this.activity.fromStation.getReferedStartIndex())).getLongitude());

        // These set the lineId, name and stationId above again to the same values; only the index
        // changes, to the spinner position.
        this.activity.fromStation.setLineRouteId(((BusStation) this.activity.routePoints.get(position)).getLineRouteId());
        this.activity.fromStation.setName(((BusStation) this.activity.routePoints.get(position)).getName());
        this.activity.fromStation.setStationId(((BusStation) this.activity.routePoints.get(position)).getStationId());
        this.activity.fromStation.setStationIndex(position);
        // The position used for the marker and the camera is this mapPoints route point.
        this.activity.fromStation.setLatitude(((Coordinate) this.activity.mapPoints.get(this.activity.fromStation.getReferedStartIndex())).getLatitude());
        this.activity.fromStation.setLongitude(((Coordinate) this.activity.mapPoints.get(this.activity.fromStation.getReferedStartIndex())).getLongitude());

        this.activity.getOnMarker.setPosition(new LatLng(this.activity.fromStation.getLatitude(), this.activity.fromStation.getLongitude()));
        this.activity.getOnMarker.setVisible(true);
        // The title is the localized get-in text, followed by the line name and then the station
        // name in parentheses.
        this.activity.getOnMarker.setTitle(this.activity.getResources().getString(R.string.txt_Getin) + this.activity.lineName + " (" + this.activity.fromStation.getName() + ")");
        this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.activity.fromStation.getLatitude(), this.activity.fromStation.getLongitude()), 15.0F));
    }


    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
