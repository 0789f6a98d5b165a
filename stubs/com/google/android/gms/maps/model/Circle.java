// Stand-in for Google Maps' Circle: a circle on a GoogleMap with its centre and radius (metres).
package com.google.android.gms.maps.model;

public final class Circle {
    private LatLng center;
    private double radius;
    private final float strokeWidth;
    private final int fillColor;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        strokeWidth = options.strokeWidth;
        fillColor = options.fillColor;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        // Only stored in this stub; nothing is redrawn, unlike the real circle.
        this.radius = radius;
    }
}
