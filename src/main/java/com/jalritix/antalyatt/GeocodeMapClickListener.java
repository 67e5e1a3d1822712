/*
 * Map-click handler that reverse-geocodes the tapped point. It replaces the activity's destination
 * marker with a new one titled with the street found there, and records the point as the
 * activity's last latitude and longitude, which SetLocationClickListener later copies into a route
 * point.
 */
package com.jalritix.antalyatt;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

class GeocodeMapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {
    final DevAutoRouteCompleterActivity activity;
    final Geocoder geocoder;

    GeocodeMapClickListener(DevAutoRouteCompleterActivity activity, Geocoder geocoder) {
        this.activity = activity;
        this.geocoder = geocoder;

    }

    public void onMapClick(LatLng point) {
        try {
            List<Address> foundadd =geocoder.getFromLocation(point.latitude, point.longitude, 1);
            // With no address found, get(0) throws before anything changes, so the old marker and
            // last coordinates stay as they were.
            Address temp=foundadd.get(0);
            if (activity.destinationMarker != null)
                activity.destinationMarker.remove();
            // getThoroughfare can return null, which leaves the new marker without a title.
            String temploc = temp.getThoroughfare();
            activity.lastLatitude=point.latitude;
            activity.lastLongitude=point.longitude;
            activity.destinationMarker = activity.map.addMarker(new MarkerOptions()
                    .position(new LatLng(activity.lastLatitude, activity.lastLongitude))
                    .title(temploc));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
