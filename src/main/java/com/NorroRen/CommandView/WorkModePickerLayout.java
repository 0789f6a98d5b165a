/*
 * Builds a settings panel for one device work-mode command, chosen by the command-type string
 * given at construction, and sends the chosen value to the device. init inflates the layout and
 * sets the default mCurSelectValue and labels for that type. Tapping the value text opens a time
 * picker or an interval dialog, and its result overwrites mCurSelectValue. Tapping save starts an
 * Async task, which packs that value into a CommandModel on a background thread, sends it through
 * SendCommandDAL and then shows a toast for the DAL's returned state.
 */
package com.NorroRen.CommandView;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.CalriNex.Cmd8103F0002Dialog;
import com.CalriNex.CmdBP07Dialog;
import com.CalriNex.ICmdDialogCallBack;
import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;

public class WorkModePickerLayout extends LinearLayout implements View.OnClickListener{
	
	private TextView mPickerTitleTv;
	private TextView mPickerTipsTv;
	private Button mPickerSave;	
	/**
	 * Latest save task, kept so that a new save can cancel the one before it.
	 */
	private Async async;
	private CommandModel mCommandModel;
	private SendCommandDAL mSendCommandDAL;
	private Context mContext;
	/**
	 * Drives every branch in init, onClick and Async; the one-argument constructor sets it to
	 * empty, so no branch matches and the labels keep what the layout gives them.
	 */
	private String mModeCmdType;
	private TextView mPickerValueTv;	
	private Calendar mCalendar;
	/**
	 * Value sent on save, in the form the type expects: minutes for BP07 and 8103_F000_1, HH:mm:ss
	 * for BP88 and 8103_F000_0, and whatever the 8103_F000_2 dialog returns; stays null if the
	 * type matches no branch.
	 */
	private String mCurSelectValue;
	
	public WorkModePickerLayout(Context context) {
		super(context);
		mContext = context;
		mModeCmdType = "";
		init();
	}
	
	public WorkModePickerLayout(Context context,String modeCmdType,String settingsTip){
		super(context);
		mContext = context;
		mModeCmdType = modeCmdType;		
		init();
	}
	
	/**
	 * Needs mContext and mModeCmdType set first, since it inflates with the context and picks its
	 * defaults by type.
	 */
	private void init(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.cmd_modelpicker,this,true);
		mSendCommandDAL = new SendCommandDAL();
		mPickerTitleTv = (TextView) rootView.findViewById(R.id.pickerTitle);
		mPickerTipsTv  = (TextView) rootView.findViewById(R.id.pickerTips);
		mPickerSave = (Button) rootView.findViewById(R.id.pickerSave);
		mPickerSave.setOnClickListener(this);		
		mPickerValueTv = (TextView) rootView.findViewById(R.id.pickerValueTv);
		mPickerValueTv.setOnClickListener(this);
		// Each default has the same form the pickers produce, e.g. the daily types store 00:00:00
		// while the label shows 00:00.
		if(mModeCmdType.equals("BP07")){
			mCurSelectValue = "30";
			mPickerTitleTv.setText("定时监控间隔");
			mPickerValueTv.setText("30分钟");
			mPickerTipsTv.setText("1. 按照设置的间隔，终端唤醒上报；\n2. 缩短上报时间间隔虽然会提高定位频率，但会影响电池寿命；");
		}else if(mModeCmdType.equals("BP88")){
			mCurSelectValue = "00:00:00";
			mPickerTitleTv.setText("每天按照时间点上报");
			mPickerValueTv.setText("00:00");
			mPickerTipsTv.setText("1. 每天24小时定位一次，设置每天xx时:xx分:xx秒定时开机，设置成功后模式随之变成当前模式。\n2. 设备出厂默认为此监控模式");
		}else if(mModeCmdType.equals("8103_F000_1")){
			mCurSelectValue = "30";
			mPickerTitleTv.setText("定时监控间隔");
			mPickerValueTv.setText("30分钟");
			mPickerTipsTv.setText("1. 按照设置的间隔，终端唤醒上报；\n2. 缩短上报时间间隔虽然会提高定位频率，但会影响电池寿命；");
		}else if(mModeCmdType.equals("8103_F000_0")){
			mCurSelectValue = "00:00:00";
			mPickerTitleTv.setText("每天按照时间点上报");
			mPickerValueTv.setText("00:00");
			mPickerTipsTv.setText("1. 每天24小时定位一次，设置每天xx时:xx分:xx秒定时开机，设置成功后模式随之变成当前模式。\n2. 设备出厂默认为此监控模式");
		}else if(mModeCmdType.equals("8103_F000_2")){
			mCurSelectValue = "10";
			mPickerTitleTv.setText("智能上报间隔");
			mPickerValueTv.setText("10秒");
			mPickerTipsTv.setText("1. 智能监控状态下，上报时间间隔越长，终端越省电，但轨迹跳跃越大。上报时间间隔越小，轨迹越连贯，但功耗将增加；\n2. 非特殊情况，请不要缩小定位上传间隔；\n3. 设备运动按照此间隔上报，静止自动休眠；");
		}
	}

	@Override
	public void onClick(View v) {		
		if (v == mPickerValueTv) {			
			if(mModeCmdType.equals("BP88") || mModeCmdType.equals("8103_F000_0")){
				// A fresh Calendar on each click makes the picker open at the current time, not at
				// the last chosen one.
				mCalendar = Calendar.getInstance();
				TimePickerDialog timePickerDialog =new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				         //保存用户选择的时间
				         mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				         mCalendar.set(Calendar.MINUTE, minute);	
				         SimpleDateFormat sdf= new SimpleDateFormat("HH:mm");
				         // Seconds are fixed at 59, so picking 8:05 stores 08:05:59 and shows
				         // 08:05.
				         mCurSelectValue = sdf.format(mCalendar.getTime())+":59";
				         mPickerValueTv.setText(sdf.format(mCalendar.getTime()));
				        }
				}, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
				timePickerDialog.show();
			}else{
				if(mModeCmdType.equals("8103_F000_2")){
					// The dialog hands back both the raw value to send and the text to show, so
					// the stored value and the label can differ in form.
					Cmd8103F0002Dialog dialog = new Cmd8103F0002Dialog(mContext, R.style.dialog, new ICmdDialogCallBack() {							
						@Override
						public void onConfirmClick(String value,String tipStr) {
							mCurSelectValue = value;
							mPickerValueTv.setText(tipStr);							
						}
					});
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}else if(mModeCmdType.equals("BP07")){
					// BP07 and 8103_F000_1 share this dialog class and differ only in the trailing
					// argument, 2 here and 1 below.
					CmdBP07Dialog dialog = new CmdBP07Dialog(mContext, R.style.dialog, new ICmdDialogCallBack() {							
						@Override
						public void onConfirmClick(String value,String tipStr) {
							mCurSelectValue = value;
							mPickerValueTv.setText(tipStr);
						}
					},2);
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}else if(mModeCmdType.equals("8103_F000_1")){
					CmdBP07Dialog dialog = new CmdBP07Dialog(mContext, R.style.dialog, new ICmdDialogCallBack() {							
						@Override
						public void onConfirmClick(String value,String tipStr) {
							mCurSelectValue = value;
							mPickerValueTv.setText(tipStr);
						}
					},1);
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}
		}else if (v == mPickerSave) {
			// cancel(true) may interrupt the earlier task's thread, and a cancelled AsyncTask gets
			// onCancelled instead of onPostExecute, so an overtaken save shows no toast.
			if (async != null) {
				async.cancel(true);
			}
			async = new Async();
			// Each save runs on a newly built cached thread pool.
			async.executeOnExecutor(Executors.newCachedThreadPool());
		}
	}
	
	/**
	 * params are not read; all input comes from the outer fields at the time the task runs.
	 */
	class Async extends AsyncTask<String, String, String> {
		protected String doInBackground(String... params) {
			mCommandModel = new CommandModel();
			// BP07 and BP88 fill their own fields, Minutes and TimeStamp, while all three 8103
			// types share ModeValue.
			if(mModeCmdType.equals("BP07")){
				mCommandModel.CmdKey = "BP07";
				mCommandModel.Minutes = mCurSelectValue;
			}else if(mModeCmdType.equals("BP88")){
				mCommandModel.CmdKey = "BP88";
				mCommandModel.TimeStamp = mCurSelectValue;
			}else if(mModeCmdType.equals("8103_F000_1")){
				mCommandModel.CmdKey = "8103_F000_1";
				// The interval is chosen in minutes and sent in seconds, so "30" becomes "1800"; a
				// non-numeric value makes Integer.valueOf throw NumberFormatException.
				int curSelectNum  =  Integer.valueOf(mCurSelectValue)*60;
				mCommandModel.ModeValue = ""+curSelectNum;
			}else if(mModeCmdType.equals("8103_F000_0")){
				mCommandModel.CmdKey = "8103_F000_0";
				mCommandModel.ModeValue = mCurSelectValue;
			}else if(mModeCmdType.equals("8103_F000_2")){
				mCommandModel.CmdKey = "8103_F000_2";
				mCommandModel.ModeValue = mCurSelectValue;
			}			
			// The device number is read at send time, so it follows whatever device is stored in
			// preferences at that moment.
			mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
			Log.i("jpl", "mCommandModel:" + mCommandModel);
			return mSendCommandDAL.sendCommand(mCommandModel);
		}
		
		protected void onPostExecute(String result) {
			// Runs on the UI thread, where toasts can be shown; the outcome comes from
			// returnState, not from result, and any state not matched below shows no toast.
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

}
