/*
 * Names the device whose details the info request asks for.
 */
package com.QuavaTia;

/**
 * Request body of /Api/Device/FindDeviceInfo (GetDeviceInfoDAL).
 */
public class SetDeviceInfoModel {
    public String DeviceNumber;
}
