package com.QuavaTia;

/**
 * Request body of Push/SavePushSetting (SavePushSettingDAL).
 */
public class SavePushSettingModel {
}
