/*
 * Asks for the position of the one device named by DeviceNumber.
 */
package com.QuavaTia;

/**
 * Request body of /Api/Device/FindPosition (DeviceListForMapDAL).
 */
public class DeviceListForMapModel {
    public String DeviceNumber;
}
