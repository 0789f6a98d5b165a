/*
 * Result reuses TrackingReturnResultModel to hold the page of alarms.
 */
package com.QuavaTia;

/**
 * Reply of /Api/Device/FindAlarmList (ExcdeptionListWhitoutCodeDAL): one page of alarms.
 */
public class ExcdeptionListWhitoutCodeReturnModel {
    public TrackingReturnResultModel Result;
}
