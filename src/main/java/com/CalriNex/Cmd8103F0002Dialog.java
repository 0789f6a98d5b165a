/*
 * Offers eight time intervals, from 10 seconds to 5 minutes, in a NumberPicker. On save it passes
 * the chosen value in seconds, together with its label, to an ICmdDialogCallBack.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evverix.ecar.R;

public class Cmd8103F0002Dialog extends Dialog implements View.OnClickListener {

	private NumberPicker mNumberPicker;
	private TextView mSaveTv;
	private String[] mPickerValues;
	private String[] mTrueValues;
	private ICmdDialogCallBack mCallBack;

	public Cmd8103F0002Dialog(@NonNull Context context) {
		super(context);
	}

	public Cmd8103F0002Dialog(@NonNull Context context, int themeResId,
			ICmdDialogCallBack callBack) {
		super(context, themeResId);
		// Only this constructor fills the arrays and the callback. mTrueValues counts seconds and
		// lines up with the labels by index; for example, "2分钟" pairs with "120".
		mPickerValues = new String[] { "10秒", "20秒 ", "30秒", "1分钟", "2分钟", "3分钟",
				"4分钟", "5分钟" };
		mTrueValues = new String[] { "10", "20", "30", "60", "120", "180",
				"240", "300" };
		mCallBack = callBack;
	}

	protected Cmd8103F0002Dialog(@NonNull Context context, boolean cancelable,
			@Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmd8103f0002dialog);
		setCanceledOnTouchOutside(true);

		mNumberPicker = (NumberPicker) findViewById(R.id.cmdNumPicker);
		mNumberPicker.setDisplayedValues(mPickerValues);
		mNumberPicker.setMinValue(0);
		// 7 is the last index of the eight-entry arrays, so every picker value maps to both a
		// label and a value.
		mNumberPicker.setMaxValue(7);
		mNumberPicker.setValue(0);
		mSaveTv = (TextView) findViewById(R.id.cmd_confirm_tv);
		mSaveTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSaveTv) {
			int curSelectIndex = mNumberPicker.getValue();
			// Example: picker value 3 sends "60" together with the label "1分钟".
			String curSelectValue = mTrueValues[curSelectIndex];
			Log.e("qob", curSelectValue);
			if (mCallBack != null) {
				mCallBack.onConfirmClick(curSelectValue,
						mPickerValues[curSelectIndex]);
			}
			dismiss();
		}
	}

}
