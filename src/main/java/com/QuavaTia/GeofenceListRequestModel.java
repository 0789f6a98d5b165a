/*
 * Asks for the fences bound to the single DeviceNumber given.
 */
package com.QuavaTia;

/**
 * Request body of /Api/User/FindFenceByDevice (GeofenceListDAL).
 */
public class GeofenceListRequestModel {
    public String DeviceNumber;
}
