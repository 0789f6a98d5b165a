/*
 * A settings row that sends one device command carrying a single text value. Construction inflates
 * the row layout and wires the save button. A click with non-blank input stores the text in
 * strValue and starts an Async task. That task's doInBackground picks the CommandModel field from
 * the cmd key and sends the model through the shared SendCommandDAL. onPostExecute then reads that
 * same DAL's state to choose a toast; AsyncTask runs onPostExecute only after doInBackground
 * returns, so the state is read after the send finishes.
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

/**
 * 输入框+按钮控件 例如：上传时间间隔
 */
public class EditTextLinearLayout extends LinearLayout implements View.OnClickListener{

	/**
	 * Set by casting the constructor's Context, so every constructor throws ClassCastException
	 * unless the view is created with an Activity.
	 */
	private Activity mActivity;
	/**
	 * Only the three-string constructor sets cmd, title and tips. Views built from XML keep the
	 * empty defaults, so their title and tips show nothing and their cmd falls to the TimeStamp
	 * branch in doInBackground.
	 */
	private String cmd = "";
	private String title = "";
	private String tips = "";
	private View mView;
	private SendCommandDAL mSendCommandDAL;
	private EditTextWithDeleteButton valueEt;
	private Button bt;
	private Async async;
	private CommandModel mCommandModel;
	/**
	 * Written on the UI thread in onClick before the task starts, and read on the background
	 * thread in doInBackground.
	 */
	private String strValue;
	private TextView titleTv, tipsTv;

	public EditTextLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity)context;
		init();
	}
	public EditTextLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (Activity)context;
		init();
	}
	public EditTextLinearLayout(Context context, String cmd,String title, String tips) {
		super(context);
		mActivity = (Activity)context;
		this.cmd = cmd;
		this.title = title;
		this.tips = tips;
		init();
	}
	
	private void init() {
		mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.upload_time_internal, this, true);
		mSendCommandDAL = new SendCommandDAL();
		valueEt = (EditTextWithDeleteButton)mView.findViewById(R.id.et);
		titleTv = (TextView)mView.findViewById(R.id.title_tv);
		tipsTv = (TextView)mView.findViewById(R.id.tips_tv);
		titleTv.setText(title);
		tipsTv.setText(tips);
		bt = (Button)mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v == bt) {
			// Blank input is refused after trimming, but strValue keeps the untrimmed text, spaces
			// included.
			if(!valueEt.getText().toString().trim().equals("")) {
				strValue = valueEt.getText().toString();
				
				// Cancelling with interruption stops an earlier send that is still running; a
				// cancelled AsyncTask skips onPostExecute, so only the newest click shows a result
				// toast.
				if (async != null) {
					async.cancel(true);
				}
				async = new Async();
				async.executeOnExecutor(Executors.newCachedThreadPool());
			} else {
				Toast.makeText(mActivity, mActivity.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class Async extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) {		

			mCommandModel = new CommandModel();
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
			// Each cmd key fills one CommandModel field. Any key not listed here, including the
			// empty default, puts the text into TimeStamp; for example, cmd "BP64" stores the text
			// in Value, while cmd "" stores it in TimeStamp.
			if(cmd.equals("8103_0010")) {
				mCommandModel.APN=strValue;
			} else if(cmd.equals("8103_0048")) {
				mCommandModel.MonitorPhone = strValue;
			} else if(cmd.equals("8103_0083")) {
				mCommandModel.PlateNo=strValue;
			} else if(cmd.equals("8103_F001")) {
				mCommandModel.Voltage =strValue;
			} else if(cmd.equals("8103_0049")) {
				mCommandModel.SOSNumber=strValue;
			} else if(cmd.equals("8103_0029")) {
				mCommandModel.Interval=strValue;
			} else if(cmd.equals("BP06") || cmd.equals("8103_0055")) {
				mCommandModel.Speed = strValue;
			} else if(cmd.equals("BP78")) {
				mCommandModel.PhoneNumber1 = strValue;
			} else if(cmd.equals("0038") || cmd.equals("BP64") || cmd.equals("DP05") || cmd.equals("8103_0013")) {
				mCommandModel.Value = strValue;
			} else {
				mCommandModel.TimeStamp = strValue;
			}

			mCommandModel.CmdKey = cmd;
			
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			
			// 文本下发
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// 获取状态值
			int state = mSendCommandDAL.returnState();
			// A state that matches none of these branches produces no toast and is only logged,
			// and the State_7 message appears only when the stored device model is 177.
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
