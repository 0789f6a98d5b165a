/*
 * A single button that sends a parameterless command to the stored device. Each click cancels any
 * earlier task and starts an Async task. That task builds a CommandModel holding only a command
 * key and the device number, then sends it through the shared SendCommandDAL. onPostExecute then
 * reads that DAL's state to choose a toast. The command key defaults to BP62 and is replaced by
 * cmdType when one was given.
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
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

/**
 * 按钮 ：用于多个无参数指令
 */
public class FactoryDefaultLinearLayout extends LinearLayout implements View.OnClickListener{

	/**
	 * Set by casting the constructor's Context, so every constructor requires an Activity.
	 */
	private Activity mActivity;
	private View mView;
	private SendCommandDAL mSendCommandDAL;
	private Button bt;
	private Async async;
	private CommandModel mCommandModel;
	/**
	 * Only the two-argument constructor sets this. The XML and single-Context constructors leave
	 * it null, so those views send BP62.
	 */
	private String mCmdType;

	public FactoryDefaultLinearLayout(Context context) {
		super(context);
		mActivity = (Activity)context;
		init();
	}
	
	public FactoryDefaultLinearLayout(Context context, String cmdType) {
		super(context);
		mActivity = (Activity)context;
		mCmdType = cmdType;
		init();
	}
	public FactoryDefaultLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity)context;
		init();
	}
	public FactoryDefaultLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (Activity)context;
		init();
	}
	
	private void init() {
		mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.facotry_default, this, true);
		mSendCommandDAL = new SendCommandDAL();
		bt = (Button)mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// There is no confirmation step or input check, so each click sends the command at once.
		if(v == bt) {
			if (async != null)
            {
                // Cancelling the previous task with interruption means a superseded send never
                // reaches onPostExecute and shows no toast.
                async.cancel(true);
            }
            async = new Async();
            async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
	
	class Async extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) {			
			
			// 指令号
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "BP62";  // 出厂设置指令
			
			// Only null is tested, so a non-null mCmdType replaces BP62 even when it is an empty
			// string.
			if(mCmdType!=null) {
				mCommandModel.CmdKey = mCmdType;
			}
			
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
			
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			
			// 指令下发
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// 获取状态值
			int state = mSendCommandDAL.returnState();
			// States that match none of these branches give no toast and are only logged, and
			// State_7 is reported only for device model 177.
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
