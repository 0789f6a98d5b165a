// Stand-in for Google Maps' Marker: a marker on a GoogleMap with its position, title, icon, z-index and info window state.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private float zIndex;
    private boolean infoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void showInfoWindow() {
        // Only a flag in this stub; no window appears, while the real marker shows one with its
        // title above the icon.
        infoWindowShown = true;
    }

    public void remove() {
        infoWindowShown = false;
        map.removeMarker(this);
    }
}
