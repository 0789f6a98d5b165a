/*
 * FenceData packs the centre and radius into one string; for example, "113.9|22.5,500" is
 * longitude 113.9, latitude 22.5 and radius 500. IsEnable marks whether the fence is active.
 */
package com.QuavaTia;

/**
 * One geofence: FenceData is "lng|lat,radius"; FenceType 0 is an administrative region;
 * AlarmType 0, 1 and 2 alarm on entering, on leaving and on both.
 */
public class GeoFenceModel {
    public String FenceName;
    public String FenceData;
    public int FenceType;
    public int AlarmType;
    public String FenceId;
    public String Address;
    public boolean IsEnable;
}
