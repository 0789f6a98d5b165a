/*
 * A single field: the IMEI to look up.
 */
package com.QuavaTia;

/**
 * Request body of Device/GetDeviceByIMEI (CheckDeviceDAL).
 */
public class CheckDeviceModel {
    public String IMEI;
}
