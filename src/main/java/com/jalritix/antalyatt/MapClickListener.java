/*
 * Turns a tap on the route activity's map into the location dialog's chosen place once map picking
 * has been armed. An armed tap replaces the selected marker, clears any list selection, names the
 * point with findLocationName and writes it into the shared findPoint before enabling OK and
 * centring the camera. findPoint is changed in place, so if it is the same object as a search
 * result or a committed start or end point, that object receives the tapped values too.
 */
package com.jalritix.antalyatt;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class MapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {
    final RouteActivity activity;

    MapClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    /**
     * Acts only while pickOnMapArmed is set and clears it first, so one armed tap places one
     * point.
     */
    public void onMapClick(LatLng latLng) {
        this.activity.navigationHelper.logLines(new String[]{"Map clicked :", Double.toString(latLng.latitude), ",", Double.toString(latLng.longitude)});
        // Hidden on every tap, armed or not.
        this.activity.locationDialog.findViewById(R.id.img_dilocfinMapBorder).setVisibility(View.INVISIBLE);
        if (this.activity.pickOnMapArmed) {
            this.activity.navigationHelper.logLines(new String[]{"Target press on map true, market will be set the point.."});
            this.activity.pickOnMapArmed = false;
            if (this.activity.selectedMarker != null)
                this.activity.selectedMarker.remove();
            this.activity.locationDialog.findViewById(R.id.listLocationFinder).setSelected(false);
            if (this.activity.selectedResultRow != null) {
                this.activity.selectedResultRow.setSelected(false);
                this.activity.selectedResultRow = null;
            }
            try {
                // If findLocationName or addMarker throws, the flag is already cleared and the old
                // marker removed, so no marker is shown and picking must be armed again.
                String str = this.activity.findLocationName(latLng);
                this.activity.selectedMarker = this.activity.googleMap.addMarker(new MarkerOptions().position(latLng).title(str));
                this.activity.findPoint.setLatitude(latLng.latitude);
                this.activity.findPoint.setLongitude(latLng.longitude);
                this.activity.findPoint.setDescription(str);
                this.activity.findPoint.setType("Place");
                this.activity.findPoint.setSource("MapTarget");
                // Cleared so address text from an earlier pick does not stay with the new
                // coordinates.
                this.activity.findPoint.setAddress("");
                this.activity.locationDialog.findViewById(R.id.btndiloc_Ok).setEnabled(true);
                this.activity.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                this.activity.navigationHelper.logLines(new String[]{"RouteActivity dialog map click exception: ", e.toString()});
                this.activity.navigationHelper.logMessage("RouteActivity", "14-MapOnClick", e.toString());
                this.activity.navigationHelper.sendExceptionToAnalytics(this.activity, "RouteActivity Map OnClick Exception: " + e.toString());
            }
        }
    }
}
