/*
 * Every field is a String, numbers included, so callers format values themselves; for example, an
 * interval of 30 is set as "30". Any field a command does not touch keeps the Java default of
 * null.
 */
package com.QuavaTia;

/**
 * Request body of /api/Device/Send (SendCommandDAL). Each command sets CmdKey, DeviceNumber and
 * its own parameters; fields left null are not sent.
 */
public class CommandModel {
    public String CmdKey;
    public String DeviceNumber;
    public String PlateColor;
    public String WorkMode;
    public String ModeValue;
    public String Value;
    public String Flag;
    public String IsEnabled;
    public String Defence;
    public String Language;
    public String APN;
    public String MonitorPhone;
    public String PlateNo;
    public String Voltage;
    public String SOSNumber;
    public String Interval;
    public String TimeStamp;
    public String Duration;
    public String Speed;
    public String PhoneNumber1;
    public String PhoneNumber2;
    public String PhoneNumber3;
    public String Delete1;
    public String Delete2;
    public String Delete3;
    public String Seconds;
    public String Minutes;
}
