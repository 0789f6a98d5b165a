/*
 * Shows two checkboxes that act as one on/off choice, plus a save button. Pressing save sends a
 * DP04 command that carries the chosen flag to the device number stored in shared preferences,
 * then shows a toast picked by the result code. The checkbox listener keeps the state field in
 * step with the last box checked. onClick starts an Async task, whose doInBackground builds and
 * sends the CommandModel on a worker thread. onPostExecute then reads the code back from the same
 * SendCommandDAL on the main thread.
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

/**
 * G-sensor 开关设置界面
 * 
 */
public class GsensorLinearLayout extends LinearLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;
	private View mView;
	/**
	 * Starts at 1, so saving before touching either box sends flag 1; only checking a box changes
	 * it, unchecking one never does.
	 */
	private int state = 1;// （1、开启；0、关闭）
	private CheckBox openChk;
	private CheckBox closeChk;
	private Button bt;
	private Activity mActivity;

	public GsensorLinearLayout(Context context) {
		super(context);
		// The cast needs an Activity context; any other Context throws ClassCastException here,
		// before init runs.
		mActivity = (Activity) context;
		init();
	}

	public GsensorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		init();
	}

	public GsensorLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (Activity) context;
		init();
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.gsensor, this, true);

		mSendCommandDAL = new SendCommandDAL();

		openChk = (CheckBox) mView.findViewById(R.id.checkbox1);
		closeChk = (CheckBox) mView.findViewById(R.id.checkbox2);
		closeChk.setOnCheckedChangeListener(this);
		openChk.setOnCheckedChangeListener(this);

		bt = (Button) mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bt) {
			// Cancelling the earlier task keeps its onPostExecute from running, so only the newest
			// save shows a toast.
			if (async != null) {
				async.cancel(true);
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView == openChk) {
			if (isChecked) {
				state = 1;
				// Clearing the other box calls this listener again with isChecked false, which
				// leaves state untouched, so the pair stays exclusive.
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
			// The flag comes from state as it stands when this runs on the worker thread, not when
			// save was pressed.
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "DP04";
			mCommandModel.DeviceNumber = SharedPreferencesUtils
					.getDeviceNumber(mActivity);
			mCommandModel.Flag = String.valueOf(state);

			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// This local state holds the code from returnState and hides the field of the same
			// name; a code matching no branch is only logged, and State_7 gets a toast only when
			// the stored device model is 177.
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
	 * Holds the latest task so the next click can cancel it; it is null until the first save.
	 */
	private Async async;

}
