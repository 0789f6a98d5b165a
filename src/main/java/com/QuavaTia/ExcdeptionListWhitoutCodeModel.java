package com.QuavaTia;

/**
 * Request body of /Api/Device/FindAlarmList (ExcdeptionListWhitoutCodeDAL). Paging starts at
 * page 1.
 */
public class ExcdeptionListWhitoutCodeModel {
    public String DeviceNumber;
    public String OrgId;
    public int Page = 1;
}
