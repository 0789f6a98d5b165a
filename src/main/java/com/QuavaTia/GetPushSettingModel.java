package com.QuavaTia;

/**
 * Request body of Push/GetPushSetting (GetPushSettingDAL).
 */
public class GetPushSettingModel {
}
