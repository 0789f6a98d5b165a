/*
 * Names the device whose list of available commands is requested.
 */
package com.QuavaTia;

/**
 * Request body of /api/Device/FindCmdList (SelectCmdDAL).
 */
public class SetCommandModel {
    public String DeviceNumber;
}
