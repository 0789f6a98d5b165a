/*
 * Public fields only; the caller fills the user id, token and serial number.
 */
package com.QuavaTia;

/**
 * Request body of Device/AddDevice (AddDeviceDAL).
 */
public class AddDeviceModel {
    public int UserId;
    public String Token;
    public String SerialNumber;
}
