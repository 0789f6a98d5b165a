/*
 * Filters by DeviceNumber or OrgId and pages with Page, which starts at 1 and rises for each
 * further page.
 */
package com.QuavaTia;

/**
 * Request body of /Api/Device/FindAlarmList (ExcdeptionListWhitoutCodeDAL). Paging starts at
 * page 1.
 */
public class ExcdeptionListWhitoutCodeModel {
    public String DeviceNumber;
    public String OrgId;
    public int Page = 1;
    /** The alarm types to show, as AlarmTypeDialog saves them: "1,2" or "-1" (none); "" before any choice. */
    public String Exclude;
}
