// Plain stand-in for the Google Maps Android API (com.google.android.gms.maps), not the real library.
package com.google.android.gms.maps.model;

import java.util.List;

/** Keeps its options; remove() takes it off its map's marker list. */
public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private String title;
    private final String snippet;
    private boolean visible;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;

    /** Made by the GoogleMap stand-in; owner is the map's marker list. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.visible = options.isVisible();
        this.icon = options.getIcon();
    }

    public void remove() {
        owner.remove(this);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // ---- read-outs (real names) ----

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Resource id of the icon given through BitmapDescriptorFactory.fromResource, 0 if none (not in the real API). */
    public int getIconResourceId() {
        return icon == null ? 0 : icon.getResourceId();
    }
}
