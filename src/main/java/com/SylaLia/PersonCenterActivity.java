/*
 * Personal centre screen that routes taps on its rows to other activities or dialogs. onCreate
 * binds the views and makes this activity their single click listener, and onClick picks an action
 * by comparing view identity. Both refresh rows open RefreshTimeDialog, type 0 for monitor and 1
 * for track. onConfirmClick maps the chosen option index through REFRESH_TIMES to milliseconds and
 * saves the matching preference.
 */
package com.SylaLia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CalriNex.HistoryTrackDialog;
import com.CalriNex.RefreshTimeDialog;
import com.Thinkrace_Car_Machine_Util.AppManager;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

/**
 * Personal centre: the account profile, password, the two refresh intervals, the history display
 * options, about, and log out.
 */
public class PersonCenterActivity extends BaseActivity implements RefreshTimeDialog.OnClickForTime {

    /** RefreshTimeDialog's options 0-4 in milliseconds. */
    private static final int[] REFRESH_TIMES = {5000, 10000, 20000, 30000, 60000};

    /**
     * Compared by reference in onClick, so each must be the instance bound in onCreate.
     */
    private TextView accountTv, changePasswordTv, monitorRefreshTv, trackRefreshTv, historySettingTv, aboutTv;
    private Button logoutBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person_center);
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        accountTv = (TextView) findViewById(R.id.account_tv);
        changePasswordTv = (TextView) findViewById(R.id.change_password_tv);
        monitorRefreshTv = (TextView) findViewById(R.id.monitor_refresh_tv);
        trackRefreshTv = (TextView) findViewById(R.id.track_refresh_tv);
        historySettingTv = (TextView) findViewById(R.id.history_setting_tv);
        aboutTv = (TextView) findViewById(R.id.about_tv);
        logoutBt = (Button) findViewById(R.id.logout_bt);
        // Every row shares one listener, this activity's onClick override, which dispatches by
        // identity.
        for (View view : new View[]{accountTv, changePasswordTv, monitorRefreshTv, trackRefreshTv, historySettingTv, aboutTv, logoutBt}) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == accountTv) {
            ToolsClass.startNewAcyivity(this, AccountActivity.class);
        } else if (view == changePasswordTv) {
            ToolsClass.startNewAcyivity(this, ChangePasswordActivity.class);
        } else if (view == monitorRefreshTv || view == trackRefreshTv) {
            // The type passed here comes back as dialogType in onConfirmClick and selects which
            // refresh preference is written.
            RefreshTimeDialog dialog = new RefreshTimeDialog(view == monitorRefreshTv ? 0 : 1, this, R.style.dialog);
            dialog.setOnClick(this);
            dialog.show();
        } else if (view == historySettingTv) {
            new HistoryTrackDialog(this, R.style.dialog).show();
        } else if (view == aboutTv) {
            ToolsClass.startNewAcyivity(this, AboutActivity.class);
        } else if (view == logoutBt) {
            // As on a forced logout: the session is cleared and only the login screen is left.
            SharedPreferencesUtils.saveCurSelectOrgId(this, "");
            // Clearing the org id matters because GroupCarsActivity reads it on every resume to
            // load its list.
            SharedPreferencesUtils.saveDeviceNumber(this, "");
            SharedPreferencesUtils.saveDeviceName(this, "");
            SharedPreferencesUtils.saveLoginSuccess(this, false);
            // Every tracked activity is finished before login is started, so back from the login
            // screen cannot return into the old session.
            AppManager.getAppManager().finishAllActivity();
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Any view not matched above, such as the title bar controls, is handled by
            // BaseActivity.
            super.onClick(view);
        }
    }

    @Override
    public void onConfirmClick(int dialogType, int time) {
        if (dialogType == 0) {
            // time is an option index, for example 2 saves 20000 ms, and an index outside 0 to 4
            // would throw ArrayIndexOutOfBoundsException.
            SharedPreferencesUtils.saveMonitorRefreshTime(this, REFRESH_TIMES[time]);
        } else {
            SharedPreferencesUtils.saveTrackingRefreshTime(this, REFRESH_TIMES[time]);
        }
    }

    @Override
    protected String getActivityTitle() {
        return getResources().getString(R.string.PersonalCenter_Title);
    }

    @Override
    protected void onClickForRightIv() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager's stack, pairing the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
