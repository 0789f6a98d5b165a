/*
 * A form with three phone-number inputs that sends all three together as one command with key
 * 0002. Clicking save refuses only when every field is blank after trimming. Otherwise it copies
 * the raw text of all three fields and starts an AsyncSos task. That task fills PhoneNumber1 to
 * PhoneNumber3 and sends through the shared SendCommandDAL, and onPostExecute reads that DAL's
 * state to pick a toast.
 */
package com.NorroRen.CommandView;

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
 * 家庭号码
 */
public class FamilyNumberLinearLayout extends LinearLayout implements View.OnClickListener{

	/**
	 * Kept as a plain Context with no Activity cast, so unlike the other rows this view can be
	 * built from any Context whose system services provide a layout inflater.
	 */
	private Context mContext;
	private SendCommandDAL mSendCommandDAL;
	private EditTextWithDeleteButton sos1,sos2,sos3;
	private Button bt;
	private CommandModel mCommandModel;
	private String strSos1, strSos2, strSos3;

	public FamilyNumberLinearLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}
	public FamilyNumberLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	public FamilyNumberLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init() {
		View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cmd_family_number, this, true);
		mSendCommandDAL = new SendCommandDAL();
		sos1 = (EditTextWithDeleteButton)view.findViewById(R.id.sos1);
		sos2 = (EditTextWithDeleteButton)view.findViewById(R.id.sos2);
		sos3 = (EditTextWithDeleteButton)view.findViewById(R.id.sos3);
		bt = (Button)view.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v == bt) {
			// One non-blank field is enough to send, and blank fields are still sent as their raw
			// text. For example, sos1 "123" with sos2 and sos3 empty sends "123", "" and "".
			if(sos1.getText().toString().trim().equals("") && 
					sos2.getText().toString().trim().equals("") &&
					sos3.getText().toString().trim().equals("")) {
				Toast.makeText(mContext, mContext.getString(R.string.null_tips), Toast.LENGTH_SHORT).show();
			} else {
				strSos1 = sos1.getText().toString();
				strSos2 = sos2.getText().toString();
				strSos3 = sos3.getText().toString();
				
				// No earlier task is kept or cancelled here, so quick repeated clicks start
				// several sends at once that share one SendCommandDAL, and each finished task
				// shows its own toast.
				AsyncSos asyncSos = new AsyncSos();
				asyncSos.executeOnExecutor(Executors.newCachedThreadPool());
			}
		}
	}
	
	class AsyncSos extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) {				
			// 指令号
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "0002";
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
			mCommandModel.PhoneNumber1 = strSos1;
			mCommandModel.PhoneNumber2 = strSos2;
			mCommandModel.PhoneNumber3 = strSos3;
			
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			
			// 文本下发
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// 获取状态值
			int state = mSendCommandDAL.returnState();
			// States that match none of these branches produce no toast and are only logged, and
			// the State_7 message appears only when the stored device model is 177.
			if (state == Constant.State_0) {  // 成功
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1800) {  // 设备不在线
				Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1801) {  // 下发超时
				Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1802) {  // 设置失败
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail), Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_7 && SharedPreferencesUtils.getDeviceModel(mContext)==177) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG).show();
			}
			
			Log.i("jpl", "state:" + state);
		}	
	}
}
