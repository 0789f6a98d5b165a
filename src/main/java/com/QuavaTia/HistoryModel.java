/*
 * Names a device and a time range to page through; WithBS and IsFirst go along as flags, and
 * IsFirst starts true.
 */
package com.QuavaTia;

/**
 * Request body of /Api/Device/FindHistory (HistoryDAL). IsFirst is true for the first page only.
 */
public class HistoryModel {
    public String DeviceNumber;
    public String StartTime;
    public String EndTime;
    public boolean WithBS;
    public boolean IsFirst = true;
}
