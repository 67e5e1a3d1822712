/*
 * Turns a tap on a row of the location dialog's search results into the chosen place. The row is
 * marked selected and stored as selectedResultRow so the map and my-location handlers can clear it
 * later. findPoint is then pointed at the tapped PlaceResult from searchResults, and when a map
 * exists the selected marker is replaced and the camera moved to zoom 15 on it before OK is
 * enabled. Taps are ignored while searchResults is empty.
 */
package com.jalritix.antalyatt;

import android.view.View;
import android.widget.AdapterView;

import com.jalritix.antalyatt.model.PlaceResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

class PlaceResultItemClickListener implements AdapterView.OnItemClickListener {
    final RouteActivity activity;

    PlaceResultItemClickListener(RouteActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only an empty list is guarded; position must also index searchResults, otherwise get
        // throws IndexOutOfBoundsException.
        if (this.activity.searchResults.size() > 0) {
            view.setSelected(true);
            this.activity.selectedResultRow = view;
            this.activity.navigationHelper.logLines(new String[]{"Route Dialog Target is:", this.activity.locationType});
            this.activity.navigationHelper.logLines(new String[]{"Result selected:", Integer.toString(position), " Lat:", Double.toString(((PlaceResult) this.activity.searchResults.get(position)).getLatitude()), " Lng:", Double.toString(((PlaceResult) this.activity.searchResults.get(position)).getLongitude())});
            this.activity.navigationHelper.logLines(new String[]{"Result selected:", Integer.toString(position), " desc:", ((PlaceResult) this.activity.searchResults.get(position)).getDescription(), " addr:", ((PlaceResult) this.activity.searchResults.get(position)).getAddress(), " source:", ((PlaceResult) this.activity.searchResults.get(position)).getSource(), " type:", ((PlaceResult) this.activity.searchResults.get(position)).getType()});
            // The new PlaceResult is replaced on the next line, so findPoint becomes the very
            // object stored in searchResults and in-place edits by the map or my-location handlers
            // change that list entry too.
            this.activity.findPoint = new PlaceResult();
            this.activity.findPoint = (PlaceResult) this.activity.searchResults.get(position);
            this.activity.navigationHelper.logLines(new String[]{"TempLocation:", " Lat:", Double.toString(this.activity.findPoint.getLatitude()), " Lng:", Double.toString(this.activity.findPoint.getLongitude())});
            // Without a map the selection still takes effect and OK is still enabled; only the
            // marker and camera steps are skipped.
            if (this.activity.googleMap != null) {
                if (this.activity.selectedMarker != null)
                    this.activity.selectedMarker.remove();
                this.activity.selectedMarker = this.activity.googleMap.addMarker(new MarkerOptions().position(new LatLng(this.activity.findPoint.getLatitude(), this.activity.findPoint.getLongitude())).title(this.activity.findPoint.getDescription()));
                this.activity.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(this.activity.findPoint.getLatitude(), this.activity.findPoint.getLongitude()), 15.0F));
            }
            this.activity.navigationHelper.logLines(new String[]{this.activity.locationType + " Location:" + this.activity.findPoint.getDescription() + " Address: " + this.activity.findPoint.getAddress()});
            this.activity.navigationHelper.logLines(new String[]{this.activity.locationType + " Location Lat:" + Double.toString(this.activity.findPoint.getLatitude()) + " LNG:" + Double.toString(this.activity.findPoint.getLongitude())});
            this.activity.locationDialog.findViewById(R.id.btndiloc_Ok).setEnabled(true);
        }
    }
}
