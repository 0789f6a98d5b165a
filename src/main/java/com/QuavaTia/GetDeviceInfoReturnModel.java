/*
 * Carries the device-info reply: Result wraps one device's number, names, vehicle, owner contact,
 * model and ICCID, all kept as strings.
 */
package com.QuavaTia;

/**
 * Reply of /Api/Device/FindDeviceInfo (GetDeviceInfoDAL).
 */
public class GetDeviceInfoReturnModel {
    public DeviceInfoModel Result;

    public static class DeviceInfoModel {
        public String DeviceNumber;
        public String DeviceName;
        public String VehicleId;
        public String PlateNo;
        public String Owner;
        public String Phone;
        public String ModelName;
        public String ICCID;
    }
}
