/*
 * Lets the user pick Chinese or English with two exclusive checkboxes and, on save, sends a BP08
 * command. The command carries a language code built from that choice and the device number stored
 * in shared preferences. The checkbox listener updates the state field, onClick starts an Async
 * task, and doInBackground turns state into the code and sends it on a worker thread.
 * onPostExecute shows a toast picked by the SendCommandDAL result code.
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
 * 语言设置界面
 * 
 */
public class LanguageLinearLayout extends LinearLayout implements 
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;
	
	/**
	 * Defaults to 0, so saving without touching a box requests zh-cn.
	 */
	private int state = 0;//语言类型：0，中文  1,English
	private CheckBox chineseChk;
	private CheckBox englishChk;
	private Button bt;
	/**
	 * Kept as a plain Context with no cast to Activity, so any Context can build this view.
	 */
	private Context mContext;
	public LanguageLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();	
	}
	
	
	public LanguageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();		
	}
	

	public LanguageLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
				
	}
	
	
	private void init(){
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the inflated views become children of this layout and the
		// lookups below search them.
		View mView = mInflater.inflate(R.layout.terminal_language_settings,
				this, true);
		mSendCommandDAL = new SendCommandDAL();
		
		chineseChk = (CheckBox)mView.findViewById(R.id.checkbox1);
		englishChk = (CheckBox)mView.findViewById(R.id.checkbox2);
		englishChk.setOnCheckedChangeListener(this);
		chineseChk.setOnCheckedChangeListener(this);
		
		bt = (Button)mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		if(v == bt){	
			// Cancelling the old task stops its onPostExecute, so only the newest save shows a
			// toast.
			if (async != null) {
				async.cancel(true);
			} 
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			if(buttonView == chineseChk){
				if(isChecked){
					state = 0;
					// Clearing the partner box calls this listener again with isChecked false,
					// which changes nothing, so state always follows the last box checked.
					englishChk.setChecked(false);
				}
			}else if(buttonView == englishChk){
				if(isChecked){
					state = 1;
					chineseChk.setChecked(false);
				}
			}	
	}
	
	
	 class Async  extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "BP08";
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
			// Only 0 maps to zh-cn; every other value, which here can only be 1, maps to en-us.
			mCommandModel.Language = state == 0 ? "zh-cn" :"en-us";
			
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			// This local state is the server result code and hides the language field; a code
			// matching no branch is only logged.
			int state = mSendCommandDAL.returnState();
			if(state == Constant.State_0){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			}else if(state == Constant.State_1800){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			}else if(state == Constant.State_1801){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			}else if(state == Constant.State_1802){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			}else if (state == Constant.State_7
					&& SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.cmd_list_device_offline_tips),
						Toast.LENGTH_LONG).show();
			}
			Log.i("jpl", "state:" + state);
			
		}
	}
	private Async async;
}
