/*
 * Key is the search text and Flag picks which devices are listed; the online list always sends 1.
 */
package com.QuavaTia;

/**
 * Request body of /Api/Device/FindDeviceList (DeviceListForGroupDAL). Paging starts at page 1.
 */
public class DeviceListForGroupModel {
    public String OrgId;
    public String Key;
    public int page = 1;
    public int Flag;
}
