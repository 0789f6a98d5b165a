/*
 * Sign-up data: a username, a password and the IMEI of the device.
 */
package com.QuavaTia;

/**
 * Request body of /Api/User/Register (RegisterDAL).
 */
public class RegisterModel {
    public String Username;
    public String Password;
    public String IMEI;
}
