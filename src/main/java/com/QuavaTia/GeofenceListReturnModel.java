/*
 * Result lists each fence bound to the device as a GeoFenceModel.
 */
package com.QuavaTia;

import java.util.List;

/**
 * Reply of /Api/User/FindFenceByDevice (GeofenceListDAL).
 */
public class GeofenceListReturnModel {
    public List<GeoFenceModel> Result;
}
