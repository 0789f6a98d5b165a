/*
 * Shows four checkboxes that act as one choice of device work mode and, on save, sends the chosen
 * two-digit code as a WP12 or BP84 command. The checkbox listener keeps at most one box checked
 * and writes its code, 00 to 03, into state. The save button starts an Async task that builds a
 * CommandModel from state and mModeType on a background thread, sends it through SendCommandDAL
 * and shows a toast for the returned state code.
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

/**
 * 设置工作模式
 */
public class WorkModelLinearLayout extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private Button bt;// 保存
	private Context mContext;
	private Async async;
	/**
	 * Only 1 selects BP84; any other value, including the 0 left by constructors that take no
	 * type, selects WP12.
	 */
	private int mModeType; //0 发送WP12指令    1 发送BP84指令
	private CheckBox chk1, chk2, chk3,chk4;
	private LinearLayout noneLinearLayout;
	private LinearLayout normalLinearLayout;
	/**
	 * Code of the last box checked; unchecking a box does not change it, so it keeps the earlier
	 * code even when all boxes are clear.
	 */
	private String state = "00";// 默认为00
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;

	public WorkModelLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public WorkModelLinearLayout(Context context,int type){
		super(context);
		mContext = context;
		mModeType = type;
		init();
	}

	public WorkModelLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public WorkModelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Listeners are attached before the mode-1 branch, so chk3.setChecked(true) runs
	 * onCheckedChanged and sets state to 02 before any save.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.cmd_work_model, this, true);
		mSendCommandDAL = new SendCommandDAL();
		noneLinearLayout = (LinearLayout) rootView.findViewById(R.id.workLinearLayout1);
		normalLinearLayout = (LinearLayout)rootView.findViewById(R.id.workLinearLayout2);
		chk1 = (CheckBox) rootView.findViewById(R.id.checkbox1);
		chk2 = (CheckBox) rootView.findViewById(R.id.checkbox2);
		chk3 = (CheckBox) rootView.findViewById(R.id.checkbox3);
		chk4 = (CheckBox) rootView.findViewById(R.id.checkbox4);
		chk1.setOnCheckedChangeListener(this);
		chk2.setOnCheckedChangeListener(this);
		chk3.setOnCheckedChangeListener(this);
		chk4.setOnCheckedChangeListener(this);
		bt = (Button) rootView.findViewById(R.id.save);
		bt.setOnClickListener(this);
		// Mode 1 hides the rows workLinearLayout1 and workLinearLayout2 and starts with chk3
		// checked.
		if(mModeType == 1){
			noneLinearLayout.setVisibility(View.GONE);
			normalLinearLayout.setVisibility(View.GONE);
			chk3.setChecked(true);
		}
	}

	class Async extends AsyncTask<String, String, String> {
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			if(mModeType == 0){
				mCommandModel.CmdKey = "WP12";
				mCommandModel.WorkMode = state;
				// WP12 carries the mode in WorkMode plus a fixed Value, while BP84 carries it in
				// Flag alone.
				mCommandModel.Value = "014400";
			}else{
				mCommandModel.CmdKey = "BP84";
				mCommandModel.Flag = state;
			}
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		protected void onPostExecute(String result) {
			// This local int hides the outer String field state within this method.
			int state = mSendCommandDAL.returnState();
			if (state == Constant.State_0) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1800) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1801) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			} else if(state == Constant.State_1802){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			} else if(state == Constant.State_7 && SharedPreferencesUtils.getDeviceModel(mContext) == 177){			
				Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
			}
			Log.i("jpl", "state:" + state);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bt) {
			// Cancelling the earlier task keeps an overtaken save from showing its toast; each new
			// task then runs on its own newly built cached thread pool.
			if (async != null) {
				async.cancel(true);
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each checked box clears the other three; those setChecked(false) calls re-enter this
		// method with isChecked false, which leaves state unchanged. For example, checking chk2
		// sets 01 and clears chk1, chk3 and chk4.
		if (buttonView == chk1) {
			if (isChecked) {
				state = "00";
				chk2.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(false);
			}
		} else if (buttonView == chk2) {
			if (isChecked) {
				state = "01";
				chk1.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(false);
			}
		} else if (buttonView == chk3) {
			if (isChecked) {
				state = "02";
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk4.setChecked(false);
			}
		} else if (buttonView == chk4) {
			if (isChecked) {
				state = "03";
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk3.setChecked(false);
			}
		}
	}
}
