/*
 * Result pairs an alarm count with a LastTime string, which can be sent back as
 * SetTrackingModel.LastTime for the next ask.
 */
package com.QuavaTia;

/**
 * Reply of /Api/Device/RefreshAlarm: the number of alarms since LastTime and the time to ask
 * from next.
 */
public class RefreshAlarmReturnModel {
    public AlarmCountModel Result;

    public static class AlarmCountModel {
        public int Total;
        public String LastTime;
    }
}
