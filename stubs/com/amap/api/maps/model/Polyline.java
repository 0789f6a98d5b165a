// Stand-in for the AMap SDK's Polyline: a line on an AMap with its options and visibility.
package com.amap.api.maps.model;

public final class Polyline {
    private PolylineOptions options;
    private boolean visible = true;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void setOptions(PolylineOptions options) {
        this.options = options;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only stores the flag; no map changes.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
