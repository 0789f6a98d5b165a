/*
 * Reads a heartbeat interval in seconds from a text field and checks it. If the check passes, it
 * sends a DP03 command with that interval to the device number stored in shared preferences and
 * reports the result as a toast. onClick validates strTime and starts an Async task.
 * doInBackground builds the CommandModel from strTime on a worker thread. onPostExecute maps the
 * SendCommandDAL result code to a message on the main thread.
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
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.NorroRen.EditTextWithDeleteButton;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

/**
 * 心跳包间隔设置界面
 * 
 */
public class HeartPackageLinearLayout extends LinearLayout implements
		View.OnClickListener {
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;
	private View mView;

	private Button bt;
	private Activity mActivity;
	private EditTextWithDeleteButton timeEt;
	/**
	 * Written on each click and read later by the worker thread when it builds the command.
	 */
	private String strTime;

	public HeartPackageLinearLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		init();
	}

	public HeartPackageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		init();
	}

	public HeartPackageLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (Activity) context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.heart_package_time_internal, this,
				true);

		mSendCommandDAL = new SendCommandDAL();

		// The field is looked up from the inflated layout, so this id must exist in
		// heart_package_time_internal.
		timeEt = (EditTextWithDeleteButton) mView.findViewById(R.id.et);

		bt = (Button) mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bt) {
			strTime = timeEt.getText().toString();
			// Empty or whitespace-only input, such as three spaces, shows the null_tips toast and
			// sends nothing.
			if (strTime == null || (strTime != null && strTime.trim().equals(""))) {
				Toast.makeText(mActivity, mActivity.getString(R.string.null_tips),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 间隔须在 120~300 秒之间
			if(Integer.parseInt(strTime) > 300 || Integer.parseInt(strTime) < 120){
				Toast.makeText(mActivity, mActivity.getString(R.string.second120_second300_tips),
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Cancelling the previous task keeps its onPostExecute from running, so only the
			// newest save reports a result.
			if (async != null) {
				async.cancel(true);
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	
	class Async extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "DP03";
			mCommandModel.DeviceNumber = SharedPreferencesUtils
					.getDeviceNumber(mActivity);
			// The interval goes out as the text that was typed, not as the parsed number.
			mCommandModel.Interval = strTime;

			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// The server result code from the last sendCommand.
			int state = mSendCommandDAL.returnState();
			if (state == Constant.State_0) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.settings_success), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1800) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.device_offline), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1801) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.down_timeout), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1802) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.settings_fail), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_7
					&& SharedPreferencesUtils.getDeviceModel(mActivity) == 177) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.cmd_list_device_offline_tips),
						Toast.LENGTH_LONG).show();
			}
			Log.i("jpl", "state:" + state);

		}
	}

	/**
	 * Latest running task, kept so a later click can cancel it; it is null before the first save.
	 */
	private Async async;

}
