/*
 * Lets the user enter a time interval and sends it as a device command. Tapping save checks the
 * text field. If it is not blank, the text is copied into strTime and an Async task is started.
 * The task builds a CommandModel from the stored device number, the command key and the interval,
 * and sends it through one shared SendCommandDAL. After the send, onPostExecute reads that DAL's
 * state and maps it to a toast.
 */
package com.NorroRen.CommandView;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.NorroRen.EditTextWithDeleteButton;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class UploadTimeInternalLinearLayout extends LinearLayout implements View.OnClickListener {

    /*定义控件*/
    private View mView;
    private Button bt;
    private EditTextWithDeleteButton timeEt;
    private TextView titleTv;
    private TextView tipsTv;

    private Activity mActivity;
    private SendCommandDAL mSendCommandDAL;
    private CommandModel mCommandModel;
    /**
     * The most recent send task, kept so that the next save click can cancel it before a new one
     * starts.
     */
    private Async async;
    /**
     * Set only by the three-argument constructor, so it stays empty when the view is inflated from
     * XML; it also decides whether the interval goes out as seconds or minutes.
     */
    private String cmd = "";
    private String title = "";
    private String tips = "";
    /**
     * Captured on the UI thread in onClick before the task starts, so doInBackground never reads
     * the EditText directly.
     */
    private String strTime;

    public UploadTimeInternalLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an Activity, or this cast throws a ClassCastException; the same
        // applies to the other two constructors.
        mActivity = (Activity) context;
        init();
    }

    public UploadTimeInternalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        init();
    }

    public UploadTimeInternalLinearLayout(Context context, String cmdKey, String title, String tips) {
        super(context);
        mActivity = (Activity) context;
        cmd = cmdKey;
        this.title = title;
        this.tips = tips;
        init();
    }

    /**
     * 函数描述：初始化控件
     */
    private void init() {
        // Inflating with attachToRoot true adds the layout's children to this view and returns
        // this same view, so mView is the layout itself.
        mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.upload_time_internal, this, true);

        mSendCommandDAL = new SendCommandDAL();
        timeEt = (EditTextWithDeleteButton) mView.findViewById(R.id.et);
        titleTv = (TextView) mView.findViewById(R.id.title_tv);
        tipsTv = (TextView) mView.findViewById(R.id.tips_tv);

        // When built by the XML constructors these show empty text, because title and tips keep
        // their initial "".
        titleTv.setText(title);
        tipsTv.setText(tips);

        bt = (Button) mView.findViewById(R.id.save);
        bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt) {
            // Whitespace-only input counts as empty and shows the null_tips toast, but the value
            // stored below is the untrimmed text, so " 30 " is sent with its spaces.
            if (!timeEt.getText().toString().trim().equals("")) {
                strTime = timeEt.getText().toString();
                if (async != null) {
                    // A task cancelled here does not reach onPostExecute, so only the latest click
                    // produces a result toast.
                    async.cancel(true);
                }
                async = new Async();
                async.executeOnExecutor(Executors.newCachedThreadPool());
            } else {
                Toast.makeText(mActivity, mActivity.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
            }
        }
    }

    class Async extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            mCommandModel = new CommandModel();
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
            mCommandModel.CmdKey = cmd;
            // WP02 and WP03 take the interval in seconds, all other commands in minutes
            if (cmd.equals("WP02") || cmd.equals("WP03")) {
                mCommandModel.Seconds = strTime;
            } else {
                mCommandModel.Minutes = strTime;
            }
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String s) {
            // The status comes from the DAL instance that made the call, not from the returned
            // string s; any state not listed here shows no toast and is only logged.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1800) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1801) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1802) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_7 && SharedPreferencesUtils.getDeviceModel(mActivity) == 177) {
                // state 7 is shown as an offline hint only for device model 177
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
            }
            Log.i("jpl", "state:" + state);
        }
    }


}
