/*
 * Carries only the time after which alarms are to be counted.
 */
package com.QuavaTia;

/**
 * Request body of /Api/Device/RefreshAlarm (TrackingDAL): asks for the alarms after LastTime.
 */
public class SetTrackingModel {
    public String LastTime;
}
