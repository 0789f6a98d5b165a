/*
 * Holds only constants: the server's reply state codes, the two login modes and the path of the
 * update APK. The state codes are boxed Integers, so comparing one with an int unboxes it. The
 * path is built once, when the class loads, from the external storage directory at that moment.
 */
package com.Thinkrace_Car_Machine_Util;

import android.os.Environment;

import java.io.File;

/**
 * Reply state codes of the server, login modes and the path of the downloaded update.
 */
public class Constant {

    /** 成功 */
    public static final Integer State_0 = 0;
    /** 设备离线 */
    public static final Integer State_7 = 7;
    /** 失败，Message 中带原因（如被迫下线） */
    public static final Integer State_100 = 100;
    /** 账号不存在 */
    public static final Integer State_1000 = 1000;
    /** 原密码错误 */
    public static final Integer State_1004 = 1004;
    /** 设备不在线 */
    public static final Integer State_1800 = 1800;
    /** 指令发送超时 */
    public static final Integer State_1801 = 1801;
    /** 设置失败 */
    public static final Integer State_1802 = 1802;
    public static final Integer State_3800 = 3800;

    /** 账号登录 */
    public static final Integer LoginType_User = 0;
    /** IMEI（设备）登录 */
    public static final Integer LoginType_Device = 1;

    /** The file the update APK is downloaded to. */
    public static final String UPDATE_APK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ecar" + File.separator + "ecar_update.apk";
}
