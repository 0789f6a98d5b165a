/*
 * Shows a dialog that asks for a geofence name and one of three alarm types, and hands both to a
 * registered listener on confirm. The three CheckboxLinearlayout views call back into onCheck,
 * which unchecks the other two boxes and records the chosen type in AlarmType, so the field holds
 * the type of the last box checked. Confirm reads the name and AlarmType together. An empty name
 * keeps the dialog open and shows a toast.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.NorroRen.CheckboxLinearlayout;
import com.evverix.ecar.R;

public class AddFenceAlarmDialog extends Dialog implements View.OnClickListener,CheckboxLinearlayout.CheckboxOnClick{
	
	private Context context;
	private TextView cancelTv, confirmTv;
	private CheckboxLinearlayout  alarmTypeInLlyt,alarmTypeOutLlyt,alarmTypeInOutLlyt;
	private EditText GeofenceName_EditText;
	/**
	 * Stays 0 until a box is checked, so confirming without touching the boxes reports type 0, the
	 * same as the first box.
	 */
	private int AlarmType = 0;
	private AddFenceDialogOnClick mDialogOnClick;
	
	public AddFenceAlarmDialog(Context context) {
		super(context);
		this.context = context;
	}

	public AddFenceAlarmDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected AddFenceAlarmDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	@Override
	public void onCheck(CheckboxLinearlayout checkboxLinearlayout,boolean ischeck) {
		if (ischeck){
			if (checkboxLinearlayout == alarmTypeInLlyt){
				alarmTypeOutLlyt.setChecked(false);
				alarmTypeInOutLlyt.setChecked(false);
				AlarmType = 0;
			}else if (checkboxLinearlayout == alarmTypeOutLlyt){
				alarmTypeInLlyt.setChecked(false);
				alarmTypeInOutLlyt.setChecked(false);
				AlarmType = 1;
			}else if (checkboxLinearlayout == alarmTypeInOutLlyt){
				alarmTypeInLlyt.setChecked(false);
				alarmTypeOutLlyt.setChecked(false);
				AlarmType = 2;
			} 
		}
	}
	
	public void setOnClick(AddFenceDialogOnClick dialogOnClick) {
		this.mDialogOnClick = dialogOnClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_fence_alarm);
		setCanceledOnTouchOutside(true);
		GeofenceName_EditText = (EditText) findViewById(R.id.GeofenceName_EditText);
		cancelTv = (TextView) findViewById(R.id.cancel_tv);
		confirmTv = (TextView) findViewById(R.id.confirm_tv);
		cancelTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		alarmTypeInLlyt = (CheckboxLinearlayout) findViewById(R.id.AlarmTypeIn_RadioButton);
		alarmTypeOutLlyt = (CheckboxLinearlayout) findViewById(R.id.AlarmTypeOut_RadioButton);
		alarmTypeInOutLlyt = (CheckboxLinearlayout) findViewById(R.id.AlarmTypeInOut_RadioButton);
		// Registered only after all three views are found, because onCheck touches the other two
		// boxes.
		alarmTypeInLlyt.setCallBack(this);
		alarmTypeOutLlyt.setCallBack(this);
		alarmTypeInOutLlyt.setCallBack(this);
	}

	@Override
	public void onClick(View view) {
		if (view == confirmTv){
			// Only an exactly empty string is refused; a name made of spaces passes through.
			if (GeofenceName_EditText.getText().toString().equals("")){
				Toast.makeText(context, context.getResources().getString(R.string.Geofence_Name_NULL), Toast.LENGTH_SHORT).show();
			}else {
				if (mDialogOnClick != null) {
					mDialogOnClick.onConfirmClick(GeofenceName_EditText.getText().toString(),AlarmType);
				}
				// Dismisses even when no listener is set, so in that case the entered name goes
				// nowhere.
				dismiss();
			}
		}else if (view == cancelTv){
			dismiss();
		}
	}
	
	public interface AddFenceDialogOnClick {
		void onConfirmClick(String FenceName,int AlarmType);
	}
}
