/*
 * Carries the current password together with the new one, both as strings.
 */
package com.QuavaTia;

/**
 * Request body of /api/user/UpdatePassword (ChangePasswordDAL).
 */
public class ChangePasswordRequestModel {
    public String Password;
    public String NewPassword;
}
