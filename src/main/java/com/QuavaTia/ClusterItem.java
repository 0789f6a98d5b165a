/*
 * Implementations supply a fixed index and their own bitmap, so each marker can differ from its
 * neighbours.
 */
package com.QuavaTia;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

/**
 * A map item on the AMap home map: its index, its position and its own icon.
 */
public interface ClusterItem {
    public LatLng getPosition();
    public int getIndex();
    public BitmapDescriptor getBitmapDescriptor();
}
