/*
 * Only the FenceId of the fence to remove is sent.
 */
package com.QuavaTia;

/**
 * Request body of /api/User/RemoveFence (DeleteGeofenceDAL).
 */
public class DelGeoFenceModel {
    public String FenceId;
}
