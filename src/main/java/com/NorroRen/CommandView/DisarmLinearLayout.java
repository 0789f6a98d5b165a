/*
 * A form view that arms or disarms the current device with command BP02. Two check boxes act as a
 * pair through onCheckedChanged and set the int state, where 1 means not armed and 0 means armed
 * per the field's note. The save button starts an Async task that sends state as the Defence
 * value, with the stored device number, through SendCommandDAL. When the task finishes it shows a
 * toast for the reply code the DAL reports.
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

public class DisarmLinearLayout extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Every constructor casts the given Context to Activity, so this view must be created with an
	 * Activity context, or construction throws ClassCastException.
	 */
	private Activity mActivity;
	private View mView;

	private CheckBox protectChk, noProtectChk;
	private Button bt;

	/**
	 * The default 1 is what gets sent if neither box is checked before saving.
	 */
	private int state = 1;// 1:不设防状态 0:设防状态
	private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	private Async async;

	public DisarmLinearLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		init();
	}

	public DisarmLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mActivity = (Activity) context;
		init();
	}

	public DisarmLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.mActivity = (Activity) context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.disarm, this, true);
		mSendCommandDAL = new SendCommandDAL();
		// The id mapping is crossed: checkbox1 is the no-protect box (state 1) and checkbox2 is
		// the protect box (state 0).
		noProtectChk = (CheckBox) mView.findViewById(R.id.checkbox1);
		protectChk = (CheckBox) mView.findViewById(R.id.checkbox2);
		protectChk.setOnCheckedChangeListener(this);
		noProtectChk.setOnCheckedChangeListener(this);

		// 保存按钮
		bt = (Button) mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Unlike the other forms there is no input to check, so save always sends. Any earlier
		// task is cancelled, so only the newest one reaches onPostExecute.
		if (v == bt) {
			// 保存按钮
			if (async != null)
				async.cancel(true);
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 设置参数
		if (buttonView == protectChk) {
			// Unchecking the partner box re-enters this method with isChecked false, which is
			// ignored. Unchecking a box by hand leaves state at its last value.
			if (isChecked) {
				state = 0;
				noProtectChk.setChecked(false);
			}
		} else if (buttonView == noProtectChk) {
			if (isChecked) {
				state = 1;
				protectChk.setChecked(false);
			}
		}
	}

	class Async extends AsyncTask<String, String, String> {

		// 后台执行，不能更新UI
		@Override
		protected String doInBackground(String... args) {
			// 实例化指令模型
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "BP02";// 指令号码
			// 设备号码
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
			// The int state becomes text here, so Defence is "0" or "1".
			mCommandModel.Defence = String.valueOf(state);
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			// 发送指令请求
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		// 执行完成后，返回主UI
		@Override
		protected void onPostExecute(String result) {
			// The reply code is read from the DAL's returnState(), not from result. This local
			// hides the defence field inside this method.
			int state = mSendCommandDAL.returnState();

			if (state == Constant.State_0) {
				Toast.makeText(mActivity,
						mActivity.getResources().getString(R.string.settings_success),
						Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1800) {
				Toast.makeText(mActivity,
						mActivity.getResources().getString(R.string.device_offline),
						Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1801) {
				Toast.makeText(mActivity,
						mActivity.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1802) {
				Toast.makeText(mActivity,
						mActivity.getResources().getString(R.string.settings_fail),
						Toast.LENGTH_LONG).show();

			} else if (state == Constant.State_7) {// 设备离线
				// For State_7 a toast appears only for device model 177. Other models, like
				// unlisted codes, produce just the log line below.
				if (SharedPreferencesUtils.getDeviceModel(mActivity) == 177) {
					// 177设备提示
					Toast.makeText(
							mActivity,
							mActivity.getResources().getString(
									R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG)
							.show();
				}

			}
			Log.i("jpl", "state:" + state);
		}

	}
}
