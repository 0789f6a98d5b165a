/*
 * Sends a vibration alarm on/off setting for the current device. The two checkboxes act like a
 * radio pair: checking one clears the other and records 1 (open) or 0 (close) in the state field.
 * Tapping save starts an Async task that puts that value into a CommandModel, sends it through the
 * shared SendCommandDAL, and toasts the result state.
 */
package com.NorroRen.CommandView;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class VibrateAlarmLinearLayout extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /*定义控件*/
    private Button bt;
    private Async async;
    /**
     * checkbox1 is the "open" box and checkbox2 is the "close" box; the field names follow that
     * mapping, not the ids.
     */
    private CheckBox closeChk, openChk;

    private Context mContext;
    private SendCommandDAL mSendCommandDAL;
    private CommandModel mCommandModel;
    /**
     * 1 means open and 0 means close; it starts at 1, so saving before touching either box sends
     * 1.
     */
    private int state = 1;
    /**
     * Empty unless the three-argument constructor is used; it selects which CommandModel field
     * carries the value.
     */
    private String cmd = "";

    public VibrateAlarmLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public VibrateAlarmLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VibrateAlarmLinearLayout(Context context, String cmdKey) {
        super(context);
        mContext = context;
        cmd = cmdKey;
        init();
    }

    /**
     * 函数描述：初始化控件
     */
    private void init() {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vibrate_alarm, this, true);

        mSendCommandDAL = new SendCommandDAL();
        closeChk = (CheckBox) view.findViewById(R.id.checkbox2);
        openChk = (CheckBox) view.findViewById(R.id.checkbox1);

        closeChk.setOnCheckedChangeListener(this);
        openChk.setOnCheckedChangeListener(this);

        bt = (Button) view.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            // The previous task is cancelled, so its onPostExecute is not run.
            if (async != null) {
                async.cancel(true);
            }
            async = new Async();
            async.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box becoming checked changes state. For example, checking close sets state 0 and
        // unchecks open, which calls back here with isChecked false and is ignored. Unchecking the
        // only checked box leaves both clear, and state keeps its last value.
        if (buttonView == openChk) {
            if (isChecked) {
                state = 1;
                closeChk.setChecked(false);
            }
        } else if (buttonView == closeChk) {
            if (isChecked) {
                state = 0;
                openChk.setChecked(false);
            }
        }
    }

    class Async extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            mCommandModel = new CommandModel();
            mCommandModel.CmdKey = cmd;
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
            // Command 8103_F003 takes the value as Flag; every other key takes it as IsEnabled.
            // Both are the string "0" or "1".
            if(cmd.equals("8103_F003")){
                mCommandModel.Flag = String.valueOf(state);
            }else{
                mCommandModel.IsEnabled = String.valueOf(state);
            }
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String s) {
            // This local state shadows the on/off field; it holds the send status read from the
            // DAL.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1800) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1801) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1802) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_7 && SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
                // state 7 is shown as an offline hint only for device model 177
                Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
            }
            Log.i("jpl", "state:" + state);
        }
    }
}
