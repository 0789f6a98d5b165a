/*
 * A form view that sends work-mode command 8103_F000. Three check boxes, kept mutually exclusive
 * by onCheckedChanged, pick the mode code held in state, and a text field holds the mode value.
 * Checking a box clears the field and swaps its hint to the input that mode expects. Pressing save
 * with non-empty text copies the text into mModeVlaue, hides the keyboard if needed, and starts an
 * Async task. The task sends mode, value and stored device number through SendCommandDAL, then
 * toasts the reply code the DAL reports.
 */
package com.NorroRen.CommandView;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.NorroRen.EditTextWithDeleteButton;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

public class BuBiaoWorkModeLayout extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Context mContext;

	private CheckBox chk1, chk2, chk3;
	private EditTextWithDeleteButton modeValueEt;
	private Button bt;
	/**
	 * This is set only in onClick after the emptiness check, so the task sends the text exactly as
	 * typed, untrimmed.
	 */
	private String mModeVlaue;

	private String state = "0";// 工作模式
	private SendCommandDAL mSendCommandDAL;
	private CommandModel mCommandModel;
	private Async async;

	public BuBiaoWorkModeLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public BuBiaoWorkModeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public BuBiaoWorkModeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		View mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.cmd_bubiao_workmodel, this, true);

		mSendCommandDAL = new SendCommandDAL();

		chk1 = (CheckBox) mView.findViewById(R.id.checkbox1);
		chk2 = (CheckBox) mView.findViewById(R.id.checkbox2);
		chk3 = (CheckBox) mView.findViewById(R.id.checkbox3);
		chk1.setOnCheckedChangeListener(this);
		chk2.setOnCheckedChangeListener(this);
		chk3.setOnCheckedChangeListener(this);
		// 默认
		modeValueEt = (EditTextWithDeleteButton) mView.findViewById(R.id.modevalue_et);
		modeValueEt.setHint("10-300秒");
		// The default is the first box's mode, code "2", matching the hint just set, so the field
		// initializer "0" never reaches a send.
		state = "2";

		// 保存按钮
		bt = (Button) mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only emptiness after trimming is checked. "  " is rejected, while " 45 " passes and is
		// sent with its spaces. The ranges and formats shown in the hints are not checked here.
		if (v == bt) {
			// 保存
			if (!modeValueEt.getText().toString().trim().equals("")) {
				mModeVlaue = modeValueEt.getText().toString();
				// Focus is cleared and the soft keyboard hidden only when the field currently
				// holds focus.
				if (modeValueEt.isFocused()) {
					modeValueEt.clearFocus();
					// 关闭软键盘
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(modeValueEt.getWindowToken(), 0);
				}

				// 保存按钮
				if (async != null)
					async.cancel(true);
				async = new Async();
				// The previous task is cancelled first, and a cancelled AsyncTask skips
				// onPostExecute, so only the newest save reports a result.
				async.executeOnExecutor(Executors.newCachedThreadPool());
			} else {
				// 弹出空值提示
				Toast.makeText(mContext, mContext.getString(R.string.null_tips), Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 设置参数
		if (buttonView == chk1) {
			// Checking a box unchecks the other two, which re-enters this method with isChecked
			// false and is ignored. The field is then emptied, so any value typed for the old mode
			// must be entered again.
			if (isChecked) {
				// The codes run against box order: the first box sends "2", the second "1" and the
				// third "0".
				state = "2";
				chk2.setChecked(false);
				chk3.setChecked(false);
				modeValueEt.setText("");
				modeValueEt.setHint("10-300秒");

			}
		} else if (buttonView == chk2) {
			if (isChecked) {
				state = "1";
				chk1.setChecked(false);
				chk3.setChecked(false);
				modeValueEt.setText("");
				modeValueEt.setHint("最小间隔300秒,单位秒");

			}
		} else if (buttonView == chk3) {
			if (isChecked) {
				state = "0";
				chk1.setChecked(false);
				chk2.setChecked(false);
				modeValueEt.setText("");
				modeValueEt.setHint("格式为:HH:mm:ss");
			}

		}

	}

	class Async extends AsyncTask<String, String, String> {

		// 后台执行，不能更新UI
		@Override
		protected String doInBackground(String... args) {
			// 实例化指令模型
			mCommandModel = new CommandModel();
			mCommandModel.CmdKey = "8103_F000";// 指令号码
			// Both values are read when the task runs. For example, third box plus "08:30:00"
			// sends WorkMode "0" and ModeValue "08:30:00".
			mCommandModel.WorkMode = state;// 工作模式
			mCommandModel.ModeValue = mModeVlaue;// 工作模式值

			// 设备号码
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			// 发送指令请求
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		// 执行完成后，返回主UI
		@Override
		protected void onPostExecute(String result) {
			// The reply code is taken from the DAL's returnState() rather than result. This local
			// hides the work-mode field within this method.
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
				// For State_7 only device model 177 gets a toast. Every other model, and every
				// unlisted code, just reaches the log line.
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
