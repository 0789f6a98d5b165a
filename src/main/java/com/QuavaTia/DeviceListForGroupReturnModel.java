/*
 * Result carries one group: its devices plus the counts for the whole list.
 */
package com.QuavaTia;

/**
 * Reply of /Api/Device/FindDeviceList (DeviceListForGroupDAL).
 */
public class DeviceListForGroupReturnModel {
    public DeviceListForGroupReturnModelListModel Result;
}
