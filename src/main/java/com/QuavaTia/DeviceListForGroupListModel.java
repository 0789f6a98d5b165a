/*
 * Status 1 marks an online device; the online list keeps only those devices.
 */
package com.QuavaTia;

/**
 * One device of DeviceListForGroupReturnModelListModel.DeviceList.
 */
public class DeviceListForGroupListModel {
    public String DeviceNumber;
    public String DeviceName;
    public int Status;
    public String Content;
}
