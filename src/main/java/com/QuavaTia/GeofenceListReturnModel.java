package com.QuavaTia;

/**
 * Reply of /Api/User/FindFenceByDevice (GeofenceListDAL).
 */
public class GeofenceListReturnModel {
}
