/*
 * Address starts as an empty string rather than null. The radius and centre are also sent as
 * separate numbers alongside FenceData.
 */
package com.QuavaTia;

/**
 * Request body of /Api/User/AddFence (CreateGeofenceDAL) and Geofence/EditGeofence
 * (EditGeofenceDAL). FenceData is "lng|lat,radius"; Radius is in metres.
 */
public class GeofenceRequestModel {
    public String FenceName;
    public String FenceData;
    public double Radius;
    public double latitude;
    public double longitude;
    public String Address = "";
    public String FenceId;
}
