/*
 * Sends an oil or power cut or restore command to the device number stored in shared preferences
 * and reports the result as a toast. The command key and the two label texts both follow mOilType,
 * which only the two-argument constructor sets. Checking either of the two exclusive checkboxes
 * sets the state flag. onClick starts an Async task, which sends the command with that flag on a
 * worker thread and then maps the SendCommandDAL result code to a message on the main thread.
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
import android.widget.TextView;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.util.concurrent.Executors;

/**
 * 断油断电命令界面
 * 
 */
public class OilInterruptLinearLayout extends LinearLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;
	
	/**
	 * Starts at 0, so saving without checking either box sends flag 0.
	 */
	private int state = 0;//（1、断油；0、恢复）
	private CheckBox recoverOilChk;
	private CheckBox interruptOilChk;
	private Button bt;
	private View mView;
	private Activity mActivity;
	/**
	 * Set only by the two-argument constructor; the other constructors leave it 0, which takes the
	 * last branch for both the labels and the command key.
	 */
	private int mOilType;

	public OilInterruptLinearLayout(Context context) {
		super(context);
		mActivity = (Activity) context;
		init();
	}
	
	/**
	 * mOilType must be assigned before init, because init reads it to choose the label texts.
	 */
	public OilInterruptLinearLayout(Context context, int oilType) {
		super(context);
		mActivity = (Activity) context;
		mOilType = oilType;
		init();
	}

	public OilInterruptLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (Activity) context;
		init();
	}

	public OilInterruptLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mActivity = (Activity) context;
		init();

	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(R.layout.oil_interruption, this,
				true);
		mSendCommandDAL = new SendCommandDAL();

		recoverOilChk = (CheckBox) mView.findViewById(R.id.checkbox1);
		interruptOilChk = (CheckBox) mView.findViewById(R.id.checkbox2);
		
		TextView tv1 = (TextView)mView.findViewById(R.id.oilText1);
		TextView tv2 = (TextView)mView.findViewById(R.id.oilText2);
		// Types 1 and 2 get their own label pairs; any other value, including the default 0, uses
		// the last pair.
		if(mOilType == 1){
			tv1.setText("恢复油");
			tv2.setText("恢复电");
		}else if(mOilType == 2){
			tv1.setText("断油断电");
			tv2.setText("恢复油电");
		}else{
			tv1.setText("断油");
			tv2.setText("断电");
		}

		interruptOilChk.setOnCheckedChangeListener(this);
		recoverOilChk.setOnCheckedChangeListener(this);

		bt = (Button) mView.findViewById(R.id.save);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bt) {
			// Cancelling the old task keeps its onPostExecute from running, so only the newest
			// save reports.
			if (async != null) {
				async.cancel(true);
			}
			async = new Async();
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Checking the interrupt box sets flag 1 and checking the recover box sets flag 0;
		// clearing the partner box calls this listener again with isChecked false, which leaves
		// state alone.
		if (buttonView == interruptOilChk) {
			if (isChecked) {
				state = 1;
				recoverOilChk.setChecked(false);
			}
		} else if (buttonView == recoverOilChk) {
			if (isChecked) {
				state = 0;
				interruptOilChk.setChecked(false);
			}
		}
	}

	class Async extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			// Same split as the labels: type 1 sends BP04, type 2 sends 8501, and 0 or any other
			// value sends BP03.
			if(mOilType == 1){
				mCommandModel.CmdKey = "BP04";
			}else if(mOilType == 2){
				mCommandModel.CmdKey = "8501";
			}else{
				mCommandModel.CmdKey = "BP03";
			}
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mActivity);
			// The flag is read when the worker thread runs, so it reflects the checkboxes at that
			// moment rather than at the click.
			mCommandModel.Flag = String.valueOf(state);

			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}

		@Override
		protected void onPostExecute(String result) {
			// This local state is the result code from returnState and hides the flag field; a
			// code matching no branch is only logged, and State_7 gets a toast only when the
			// stored device model is 177.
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
	 * Latest task, kept so the next click can cancel it; it is null until the first save.
	 */
	private Async async;
}
