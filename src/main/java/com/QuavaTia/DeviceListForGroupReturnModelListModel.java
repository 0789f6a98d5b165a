/*
 * StatInfo comes from the server for the whole list, so with paging Online can exceed the number
 * of entries in DeviceList.
 */
package com.QuavaTia;

import java.util.List;

/**
 * One group of devices with the counts of the whole list.
 */
public class DeviceListForGroupReturnModelListModel {
    public List<DeviceListForGroupListModel> DeviceList;
    public StatInfoModel StatInfo;

    public static class StatInfoModel {
        public int Total;
        public int Online;
        public int Offline;
        public int Unknown;
    }
}
