package com.jalritix.antalyatt;

import android.view.View;
import android.widget.AdapterView;

import com.jalritix.antalyatt.model.RouteStation;
import com.jalritix.antalyatt.model.geo.Coordinate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

class StopSelectedListener implements AdapterView.OnItemSelectedListener {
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
        // The coordinate index must be set first, because the coordinate and plain
        // latitude/longitude below are read from mapPoints at that index.
        this.activity.toStation.setCoordinateIndex(((RouteStation) this.activity.routePoints.get(routeIndex)).getCoordinateIndex());
        this.activity.toStation.setLineRouteId(((RouteStation) this.activity.routePoints.get(routeIndex)).getLineRouteId());
        this.activity.toStation.setCode(((RouteStation) this.activity.routePoints.get(routeIndex)).getCode());
        this.activity.toStation.setStopNo(((RouteStation) this.activity.routePoints.get(routeIndex)).getStopNo());
        this.activity.toStation.setCoordinateLatitude(((Coordinate) this.activity.mapPoints.get(this.activity.toStation.getCoordinateIndex())).getLatitude());
        this.activity.toStation.setCoordinateLongitude(((Coordinate) this.activity.mapPoints.get(this.activity.toStation.getCoordinateIndex())).getLongitude());
        this.activity.toStation.setStationId(((RouteStation) this.activity.routePoints.get(routeIndex)).getStationId());
        this.activity.toStation.setLineRouteId(((RouteStation) this.activity.routePoints.get(routeIndex)).getLineRouteId());
        this.activity.toStation.setStationName(((RouteStation) this.activity.routePoints.get(routeIndex)).getStationName());
        this.activity.toStation.setOrderNo(((RouteStation) this.activity.routePoints.get(routeIndex)).getOrderNo());
        this.activity.toStation.setRouteIndex(routeIndex);
        // The plain latitude/longitude also come from the drawn line, not from the RouteStation,
        // so both pairs hold the same point.
        this.activity.toStation.setLatitude(((Coordinate) this.activity.mapPoints.get(this.activity.toStation.getCoordinateIndex())).getLatitude());
        this.activity.toStation.setLongitude(((Coordinate) this.activity.mapPoints.get(this.activity.toStation.getCoordinateIndex())).getLongitude());
        this.activity.getOffMarker.a(new LatLng(this.activity.toStation.getLatitude(), this.activity.toStation.getLongitude()));
        this.activity.getOffMarker.a(true);
        this.activity.getOffMarker.a(this.activity.getResources().getString(R.string.txt_Getoff) + this.activity.lineName + " (" + this.activity.toStation.getStationName() + ")");
        // planningActive skips the camera move for exactly one selection and is cleared
        // afterwards. Every later selection zooms to the stop at level 15.
        if (!this.activity.planningActive) {
            this.activity.googleMap.a(CameraUpdateFactory.newLatLngZoom(new LatLng(this.activity.toStation.getLatitude(), this.activity.toStation.getLongitude()), 15.0F));
        }

        this.activity.planningActive = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
