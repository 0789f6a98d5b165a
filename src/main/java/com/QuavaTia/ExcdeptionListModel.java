/*
 * Pairs a numeric AlarmType with its text, along with the device and the time of the alarm.
 */
package com.QuavaTia;

/**
 * One alarm record.
 */
public class ExcdeptionListModel {
    public int Id;
    public String DeviceNumber;
    public String DeviceName;
    public int AlarmType;
    public String AlarmText;
    public String AlarmTime;
}
