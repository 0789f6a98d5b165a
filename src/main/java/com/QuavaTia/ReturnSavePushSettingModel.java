package com.QuavaTia;

/**
 * Reply of Push/GetPushSetting (GetPushSettingDAL).
 */
public class ReturnSavePushSettingModel {
}
