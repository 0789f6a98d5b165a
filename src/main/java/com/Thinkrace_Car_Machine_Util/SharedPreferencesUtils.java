/*
 * Keeps the app's login session, selected organisation and device, map position, alarm filters and
 * refresh intervals in one private SharedPreferences file, under fixed string keys. Every public
 * accessor goes through sp(), which opens the file anew on each call, so the class itself holds no
 * state. Writers use apply(), so a saved value is visible to the next read in the same process at
 * once, while the disk write finishes in the background. The getter and setter of one setting must
 * use the same key literal; a mismatch silently yields the default.
 */
package com.Thinkrace_Car_Machine_Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and session, one key per get/save pair. String getters return ""
 * when nothing is saved.
 */
public class SharedPreferencesUtils {

    /**
     * All keys live in this one file; renaming it makes every saved value, the session included,
     * read back as its default.
     */
    private static final String FILE_NAME = "ecar_config";

    /**
     * Android hands back the same SharedPreferences object for the same name within a process, so
     * calling this on every access does not reload the file each time.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defValue) {
        String value = sp(context).getString(key, defValue);
        // The null check makes the string getters return defValue whenever nothing usable is
        // stored; for every key in this class that default is "" or "0.0".
        return value == null ? defValue : value;
    }

    private static void saveString(Context context, String key, String value) {
        // apply() updates memory right away and writes the file asynchronously, and it reports no
        // failure, unlike commit().
        sp(context).edit().putString(key, value).apply();
    }

    private static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    // 登录令牌
    public static String getAccessToken(Context context) {
        return getString(context, "AccessToken", "");
    }

    public static void saveAccessToken(Context context, String accessToken) {
        saveString(context, "AccessToken", accessToken);
    }

    // 报警查询的上次时间
    public static String getAlarmMonitorLastTime(Context context) {
        return getString(context, "AlarmMonitorLastTime", "");
    }

    public static void saveAlarmMonitorLastTime(Context context, String lastTime) {
        saveString(context, "AlarmMonitorLastTime", lastTime);
    }

    // 当前所选组织
    public static String getCurSelectOrgId(Context context) {
        return getString(context, "CurSelectOrgId", "");
    }

    public static void saveCurSelectOrgId(Context context, String orgId) {
        saveString(context, "CurSelectOrgId", orgId);
    }

    public static String getCurSelectOrgName(Context context) {
        return getString(context, "CurSelectOrgName", "");
    }

    public static void saveCurSelectOrgName(Context context, String orgName) {
        saveString(context, "CurSelectOrgName", orgName);
    }

    // 当前所选设备
    public static int getDeviceModel(Context context) {
        // This key is read in this class but has no save method here; it is 0 when the key was
        // never written.
        return sp(context).getInt("DeviceModel", 0);
    }

    public static String getDeviceName(Context context) {
        return getString(context, "DeviceName", "");
    }

    public static void saveDeviceName(Context context, String deviceName) {
        saveString(context, "DeviceName", deviceName);
    }

    public static String getDeviceNumber(Context context) {
        return getString(context, "DeviceNumber", "");
    }

    public static void saveDeviceNumber(Context context, String deviceNumber) {
        saveString(context, "DeviceNumber", deviceNumber);
    }

    public static String getImei(Context context) {
        return getString(context, "Imei", "");
    }

    public static int getStatus(Context context) {
        return sp(context).getInt("Status", 0);
    }

    // 所选车辆的位置
    public static String getLatitude(Context context) {
        // The default is "0.0" rather than "", so a caller that parses the text as a number gets
        // 0.0 when no position was saved, not a NumberFormatException.
        return getString(context, "Latitude", "0.0");
    }

    public static void saveLatitude(Context context, String latitude) {
        saveString(context, "Latitude", latitude);
    }

    public static String getLongitude(Context context) {
        return getString(context, "Longitude", "0.0");
    }

    public static void saveLongitude(Context context, String longitude) {
        saveString(context, "Longitude", longitude);
    }

    // 历史轨迹：0 线，1 点，2 线和点
    public static int getDrawHistroyTrackType(Context context) {
        return sp(context).getInt("DrawHistroyTrackType", 0);
    }

    public static void saveDrawHistroyTrackType(Context context, int type) {
        // Any int is stored as given; values outside 0–2 are not rejected here.
        saveInt(context, "DrawHistroyTrackType", type);
    }

    public static boolean getShowLBSCheck(Context context) {
        return sp(context).getBoolean("ShowLBSCheck", false);
    }

    public static void saveShowLBSCheck(Context context, boolean show) {
        saveBoolean(context, "ShowLBSCheck", show);
    }

    public static boolean getIsFullScreen(Context context) {
        // Unlike the other flags, this one defaults to true when it was never saved.
        return sp(context).getBoolean("IsFullScreen", true);
    }

    // 用户 ID
    public static int getUserID(Context context) {
        return sp(context).getInt("UserID", 0);
    }

    public static int getFirstID(Context context) {
        return sp(context).getInt("FirstID", 0);
    }

    public static int getImeiUserId(Context context) {
        return sp(context).getInt("ImeiUserId", 0);
    }

    // 报警类型筛选
    public static boolean getIsFirstSelectAlarmType(Context context) {
        // This stays true until saveIsFirstSelectAlarmType(false) is called, so the first visit
        // can be told apart from later ones.
        return sp(context).getBoolean("IsFirstSelectAlarmType", true);
    }

    public static void saveIsFirstSelectAlarmType(Context context, boolean isFirst) {
        saveBoolean(context, "IsFirstSelectAlarmType", isFirst);
    }

    public static String getReturnExceptionTypeModel(Context context) {
        // Holds JSON text as saved; it is "" when none was saved, so a caller must check for empty
        // before parsing.
        return getString(context, "ReturnExceptionTypeModel", "");
    }

    public static void saveReturnExceptionTypeModel(Context context, String json) {
        saveString(context, "ReturnExceptionTypeModel", json);
    }

    public static String getExclude(Context context) {
        return getString(context, "Exclude", "");
    }

    public static void saveExclude(Context context, String exclude) {
        saveString(context, "Exclude", exclude);
    }

    // 登录信息
    public static String getLoginAccount(Context context) {
        return getString(context, "LoginAccount", "");
    }

    public static void saveLoginAccount(Context context, String account) {
        saveString(context, "LoginAccount", account);
    }

    public static String getLoginPassword(Context context) {
        return getString(context, "LoginPassword", "");
    }

    public static void saveLoginPassword(Context context, String password) {
        saveString(context, "LoginPassword", password);
    }

    // 0 账号登录，1 IMEI 登录
    public static int getLoginType(Context context) {
        return sp(context).getInt("LoginType", 0);
    }

    public static void saveLoginType(Context context, int loginType) {
        saveInt(context, "LoginType", loginType);
    }

    public static boolean getRememberPwdState(Context context) {
        return sp(context).getBoolean("RememberPwdState", false);
    }

    public static void saveRememberPwdState(Context context, boolean remember) {
        saveBoolean(context, "RememberPwdState", remember);
    }

    public static void saveLoginSuccess(Context context, boolean success) {
        saveBoolean(context, "LoginSuccess", success);
    }

    public static String getUserName(Context context) {
        return getString(context, "UserName", "");
    }

    public static void saveUserName(Context context, String userName) {
        saveString(context, "UserName", userName);
    }

    public static void saveRealName(Context context, String realName) {
        saveString(context, "RealName", realName);
    }

    public static void saveOrgName(Context context, String orgName) {
        saveString(context, "OrgName", orgName);
    }

    // 刷新间隔（毫秒）
    public static int getMonitorRefreshTime(Context context) {
        // Defaults to 10000 ms, a 10-second refresh, until a value is saved; saved values are not
        // range-checked.
        return sp(context).getInt("MonitorRefreshTime", 10000);
    }

    public static void saveMonitorRefreshTime(Context context, int time) {
        saveInt(context, "MonitorRefreshTime", time);
    }

    public static int getTrackingRefreshTime(Context context) {
        // Has the same 10000 ms default as the monitor interval, but under a separate key, so the
        // two can differ.
        return sp(context).getInt("TrackingRefreshTime", 10000);
    }

    public static void saveTrackingRefreshTime(Context context, int time) {
        saveInt(context, "TrackingRefreshTime", time);
    }
}
