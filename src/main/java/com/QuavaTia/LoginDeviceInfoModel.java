package com.QuavaTia;

/**
 * Login reply read by SendCommandDAL.returnLoginDeviceInfoModel.
 */
public class LoginDeviceInfoModel {
}
