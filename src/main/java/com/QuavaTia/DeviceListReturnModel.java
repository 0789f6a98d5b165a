/*
 * Result holds a single DeviceListModel rather than a list.
 */
package com.QuavaTia;

import com.galneRex.DeviceListModel;

/**
 * Reply of /Api/Device/FindPosition (DeviceListForMapDAL): the position of one device.
 */
public class DeviceListReturnModel {
    public DeviceListModel Result;
}
