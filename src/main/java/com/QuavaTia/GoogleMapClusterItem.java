/*
 * Contract for a clusterable map marker: it supplies its index, its LatLng position and the icon
 * to draw.
 */
package com.QuavaTia;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

//重新定义一个库的位置属性的接口ClusterItem
public interface GoogleMapClusterItem {
	public int getIndex();
	public LatLng getPosition();
	public BitmapDescriptor getBitmapDescriptor();
}
