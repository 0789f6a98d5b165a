/*
 * Credentials sent to log in; UserType selects account or IMEI login.
 */
package com.QuavaTia;

/**
 * Request body of the login call. UserType 0 logs in by account, 1 by device IMEI.
 */
public class LoginModel {
    public String Username;
    public String Password;
    public int UserType;
}
