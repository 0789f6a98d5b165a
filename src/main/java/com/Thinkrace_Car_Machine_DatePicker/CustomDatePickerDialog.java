/*
 * A dialog with a DatePicker and an optional 24-hour TimePicker. The caller sets the mode and the
 * listener, then shows the dialog; onCreate reads the mode once to show or hide the time picker.
 * The confirm text view hands the picked values to the listener and closes the dialog. Closing the
 * dialog any other way sends nothing.
 */
package com.Thinkrace_Car_Machine_DatePicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evverix.ecar.R;

/**
 * Picks a date, and in mode 1 also an hour and minute. Confirm passes the values unpadded, the
 * month 1-based, to the OnDatePickListener.
 */
public class CustomDatePickerDialog extends Dialog implements View.OnClickListener {
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView confirmTv;
    private int mDialogMode = 0;// 0 日期，1 日期加时分
    private OnDatePickListener mOnDatePickListener;

    public CustomDatePickerDialog(Context context) {
        super(context);
    }

    public interface OnDatePickListener {
        void onClick(String year, String month, String day, String hour, String minute);
    }

    /**
     * Must be called before show().
     */
    public void setDialogMode(int mode) {
        this.mDialogMode = mode;
    }

    public void setDatePickListener(OnDatePickListener onDatePickListener) {
        this.mOnDatePickListener = onDatePickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        // Hours show as 0–23 with no AM/PM.
        timePicker.setIs24HourView(true);
        timePicker.setVisibility(mDialogMode == 1 ? View.VISIBLE : View.GONE);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == confirmTv) {
            if (mOnDatePickListener != null) {
                // DatePicker months are 0-based, hence the +1: the third month with day 5 sends
                // "3" and "5", with no leading zeros. In date-only mode, hour and minute are
                // always "0".
                mOnDatePickListener.onClick(String.valueOf(datePicker.getYear()),
                        String.valueOf(datePicker.getMonth() + 1), String.valueOf(datePicker.getDayOfMonth()),
                        mDialogMode == 1 ? String.valueOf(timePicker.getCurrentHour()) : "0",
                        mDialogMode == 1 ? String.valueOf(timePicker.getCurrentMinute()) : "0");
            }
            // The dialog closes on confirm even when no listener is set.
            dismiss();
        }
    }
}
