/*
 * Names a device and gives its new name and vehicle id.
 */
package com.QuavaTia;

/**
 * Request body of /Api/Device/UpdateDeviceInfo (EditDeviceDAL).
 */
public class SetEditDeviceModel {
    public String DeviceNumber;
    public String DeviceName;
    public String VehicleId;
}
