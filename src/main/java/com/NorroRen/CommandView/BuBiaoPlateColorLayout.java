/*
 * A form view that picks one of five plate colour codes and sends it to the current device as
 * command 8103_0084. onCheckedChanged makes the five check boxes act as a radio group and records
 * the chosen code in state. The save button starts an Async task. The task builds a CommandModel
 * from state and the stored device number, sends it through SendCommandDAL off the UI thread, and
 * then shows a toast for the reply code the DAL reports.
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

public class BuBiaoPlateColorLayout extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Context mContext;

	private CheckBox chk1, chk2, chk3, chk4, chk5;
	private Button bt;
	/**
	 * This is the code sent as PlateColor. "1" is the first box's code, so it is what gets sent if
	 * no box is ever checked.
	 */
	private String state = "1";
	private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	private Async async;

	public BuBiaoPlateColorLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public BuBiaoPlateColorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public BuBiaoPlateColorLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		View mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cmd_bubiao_platecolor, this, true);

		// The background task sends through this instance, and onPostExecute then reads its reply
		// code, so both must use this same DAL.
		mSendCommandDAL = new SendCommandDAL();
		chk1 = (CheckBox) mView.findViewById(R.id.checkbox1);
		chk2 = (CheckBox) mView.findViewById(R.id.checkbox2);
		chk3 = (CheckBox) mView.findViewById(R.id.checkbox3);
		chk4 = (CheckBox) mView.findViewById(R.id.checkbox4);
		chk5 = (CheckBox) mView.findViewById(R.id.checkbox5);
		// All five boxes share this listener, which unchecks the other four whenever one becomes
		// checked.
		chk1.setOnCheckedChangeListener(this);
		chk2.setOnCheckedChangeListener(this);
		chk3.setOnCheckedChangeListener(this);
		chk4.setOnCheckedChangeListener(this);
		chk5.setOnCheckedChangeListener(this);
		// 保存按钮
		bt = (Button) mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bt) {
			// 保存按钮
			if (async != null)
				async.cancel(true);
			// The earlier task is cancelled just above this line, and a cancelled AsyncTask gets
			// onCancelled instead of onPostExecute, so only the latest save shows a reply toast.
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			// 弹出空值提示
			Toast.makeText(mContext, mContext.getString(R.string.null_tips), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 设置参数
		if (buttonView == chk1) {
			// Unchecking the other boxes fires this listener again with isChecked false, which
			// these guards ignore, so there is no loop and state is not touched. Unchecking the
			// current box by hand also leaves state at its last value.
			if (isChecked) {
				state = "1";
				chk2.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(false);
				chk5.setChecked(false);
			}
		} else if (buttonView == chk2) {
			if (isChecked) {
				state = "2";
				chk1.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(false);
				chk5.setChecked(false);
			}
		} else if (buttonView == chk3) {
			if (isChecked) {
				state = "3";
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk4.setChecked(false);
				chk5.setChecked(false);
			}
		} else if (buttonView == chk4) {
			if (isChecked) {
				state = "4";
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk3.setChecked(false);
				chk5.setChecked(false);
			}
		} else if (buttonView == chk5) {
			if (isChecked) {
				// The fifth box maps to "9", not "5".
				state = "9";
				chk1.setChecked(false);
				chk2.setChecked(false);
				chk3.setChecked(false);
				chk4.setChecked(false);
			}
		}

	}

	class Async extends AsyncTask<String, String, String> {

		// 后台执行，不能更新UI
		@Override
		protected String doInBackground(String... args) {
			// 实例化指令模型
			mCommandModel = new CommandModel();
			// PlateColor takes the value of state when this background run starts, e.g. "9" if the
			// fifth box was the last one checked.
			mCommandModel.CmdKey = "8103_0084";// 指令号码
			mCommandModel.PlateColor = state;// 车牌颜色
			// 设备号码
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			// 发送指令请求
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		// 执行完成后，返回主UI
		@Override
		protected void onPostExecute(String result) {
			// The reply code comes from the DAL's returnState(), not from result. This local hides
			// the plate-colour field inside this method.
			int state = mSendCommandDAL.returnState();

			if (state == Constant.State_0) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.settings_success),
						Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1800) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.device_offline),
						Toast.LENGTH_LONG).show();
			} else if (state == Constant.State_1801) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.down_timeout), Toast.LENGTH_LONG)
						.show();
			} else if (state == Constant.State_1802) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail),
						Toast.LENGTH_LONG).show();

			} else if (state == Constant.State_7) {// 设备离线
				// For State_7 a toast appears only when the stored device model is 177. Other
				// models, like any code not listed here, get only the log line below.
				if (SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
					// 177设备提示
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.cmd_list_device_offline_tips), Toast.LENGTH_LONG)
							.show();
				}

			}
			Log.i("jpl", "state:" + state);
		}

	}
}
