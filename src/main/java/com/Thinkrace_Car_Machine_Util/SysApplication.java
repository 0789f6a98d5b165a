/*
 * Keeps a static reference to the running Application so that utility classes without a Context
 * can reach resources. It also opens the xUtils database lazily, wraps JPush start and stop, and
 * holds two flags that screens set to report whether they are showing.
 */
package com.Thinkrace_Car_Machine_Util;

import android.app.Application;

import com.lidroid.xutils.DbUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: a global context for the classes that have none, the local database of the
 * update check, push on/off, and whether the home or the about screen is showing.
 */
public class SysApplication extends Application {

    private static SysApplication instance;
    private DbUtils db;
    private boolean mainActive = false;
    private boolean aboutActive = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line has run, so the static helpers must not be
        // called before the application is created.
        instance = this;
    }

    public static SysApplication getInstance() {
        return instance;
    }

    /**
     * synchronized so that two threads racing on the first call create only one DbUtils.
     */
    public synchronized DbUtils getDb() {
        if (db == null) {
            db = DbUtils.create(this);
        }
        return db;
    }

    /** 开启推送 */
    public void setPush() {
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
    }

    /** 停止推送 */
    public void stopJPush() {
        JPushInterface.stopPush(this);
    }

    public void setMainActive(boolean mainActive) {
        this.mainActive = mainActive;
    }

    public boolean getMainActive() {
        return mainActive;
    }

    public void setAboutActive(boolean aboutActive) {
        this.aboutActive = aboutActive;
    }

    public boolean getAboutActive() {
        return aboutActive;
    }
}
