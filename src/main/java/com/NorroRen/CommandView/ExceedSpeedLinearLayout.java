/*
 * A settings row with two inputs, a duration and a speed, that sends them together as one BP74
 * command. Clicking save reads both fields into strTime and strSpeed on the UI thread. If either
 * field is blank after trimming, the click is refused with a toast; otherwise an Async task
 * starts. That task builds the CommandModel and sends it through the shared SendCommandDAL, and
 * onPostExecute reads that DAL's state afterwards to pick the result toast.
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
 * 包含两个输入框 + 按钮
 */
public class ExceedSpeedLinearLayout extends LinearLayout implements View.OnClickListener{

	/**
	 * Set by casting the constructor's Context, so the view must be created with an Activity or
	 * construction throws ClassCastException.
	 */
	private Activity mActivity;
	private View mView;
	private SendCommandDAL mSendCommandDAL;
	private EditTextWithDeleteButton timeEt, speedEt;
	private Button bt;
	private Async async;
	private CommandModel mCommandModel;
	private String strTime, strSpeed;

	public ExceedSpeedLinearLayout(Context context) {
		super(context);
		mActivity = (Activity)context;
		init();
	}
	public ExceedSpeedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity)context;
		init();
	}
	public ExceedSpeedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (Activity)context;
		init();
	}
	
	private void init() {
		mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.exceed_speed, this, true);
		mSendCommandDAL = new SendCommandDAL();
		timeEt = (EditTextWithDeleteButton)mView.findViewById(R.id.time);
		speedEt = (EditTextWithDeleteButton)mView.findViewById(R.id.speed);
		bt = (Button)mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v == bt) {
			strTime = timeEt.getText().toString();
			strSpeed = speedEt.getText().toString();
			Log.i("jpl", "strTime:"+strTime);
			Log.i("jpl", "strSpeed:"+strSpeed);
			// Both fields are required, and the trim is used only for this check, so surrounding
			// spaces still reach the command. For example, time "30" with speed "  " is refused,
			// while time " 30" with speed "80" is sent as " 30" and "80".
			if(strTime != null && !strTime.trim().equals("") && strSpeed != null && !strSpeed.trim().equals("") ) {
				Log.i("jpl", "111:");
				// Interrupting a still-running earlier send means its onPostExecute is skipped, so
				// only the latest click shows a result toast.
				if (async != null) {
					async.cancel(true);
				}
				async = new Async();
				async.executeOnExecutor(Executors.newCachedThreadPool());
			} else {
				Log.i("jpl", "222:");
				Toast.makeText(mActivity, mActivity.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	class Async extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) {			
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "BP74";
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
			
			// The values are sent as the raw text from the inputs, with no numeric parsing or
			// range check in this class.
			mCommandModel.Duration = strTime;
			mCommandModel.Speed = strSpeed;
			
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			
			// 命令下发
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// 获取状态值
			int state = mSendCommandDAL.returnState();
			// States that match none of these branches give no toast and are only logged, and the
			// State_7 message appears only for device model 177.
			if (state == Constant.State_0) {  // 成功
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1800) {  // 设备不在线
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1801) {  // 下发超时
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1802) {  // 设置失败
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_7 && SharedPreferencesUtils.getDeviceModel(mActivity)==177) {
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
			}
			
			Log.i("jpl", "state:" + state);
		}	
	}
}
