/*
 * One track point, with coordinates kept as strings and speed and direction as floats.
 */
package com.QuavaTia;

/**
 * One point of a history track.
 */
public class HistoryListModel {
    public String Lat;
    public String Lng;
    public String DeviceName;
    public String LocationTime;
    public String Time;
    public float Speed;
    public float Direct;
}
