/*
 * Lets the user pick a time range for history queries from four mutually exclusive options (today,
 * yesterday, the day before, or a custom range) and reports it as two "yyyy-MM-dd HH:mm:ss"
 * strings through AddDateDialogOnClick. onCheck keeps the options exclusive and records the choice
 * in DateTypeInt. The two time fields open a date picker only while the custom option is checked.
 * On confirm, onClick calls getDate to turn DateTypeInt into StartDate and EndDate, rejects a
 * start later than the end, then calls the listener and dismisses.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Thinkrace_Car_Machine_DatePicker.CustomDatePickerDialog;
import com.NorroRen.CheckboxLinearlayout;
import com.Thinkrace_Car_Machine_Util.ToolsClass;
import com.evverix.ecar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryDialog extends Dialog implements View.OnClickListener, CheckboxLinearlayout.CheckboxOnClick {

    private CheckboxLinearlayout todayLlyt, yesterdayLlyt, beforYesterdayLlyt, customLlyt;
    private TextView confirmTv;
    private TextView TimeFrom_TextView, TimeTo_TextView;

    /**
     * Selected option: 0 today, 1 yesterday, 2 the day before yesterday, 3 custom. It starts at 0,
     * but confirm still requires one box to be checked before it is used.
     */
    private int DateTypeInt = 0;


    private SimpleDateFormat mSdf;

    //日期接口
    private CustomDatePickerDialog datePicker_Pop;
    /**
     * Zero-padded parts of the picked start time, joined into the start field's text; the end
     * parts below work the same way.
     */
    private String startyear, startmonth, startday, starthour, startminute;

    private String endyear, endmonth, endday, endhour, endminute;

    /**
     * Range handed to the listener; getDate overwrites both before every confirm, so earlier
     * assignments never reach the listener.
     */
    private String StartDate = "", EndDate = "";

    private LinearLayout customTvLlyt;
    private View lineView;

    /**
     * Used for Toasts, string lookups and constructing each date picker.
     */
    private Context context;

    public HistoryDialog(Context context) {
        super(context);
        this.context = context;
    }

    public HistoryDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected HistoryDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    public void onCheck(CheckboxLinearlayout checkboxLinearlayout, boolean ischeck) {
        // For the first three options only checks are acted on; unchecking custom is the one
        // uncheck that changes the view, hiding and blanking the time fields.
        if (ischeck) {
            // Each fixed-day branch unchecks the other three boxes, hides the custom row and
            // blanks and greys the time fields; the actual dates are computed later in getDate.
            if (checkboxLinearlayout == todayLlyt) {
                DateTypeInt = 0;
                customTvLlyt.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);

                yesterdayLlyt.setChecked(false);
                beforYesterdayLlyt.setChecked(false);
                customLlyt.setChecked(false);

                TimeFrom_TextView.setText("");
                TimeTo_TextView.setText("");

                TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
            } else if (checkboxLinearlayout == yesterdayLlyt) {
                DateTypeInt = 1;
                customTvLlyt.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);

                todayLlyt.setChecked(false);
                beforYesterdayLlyt.setChecked(false);
                customLlyt.setChecked(false);

                TimeFrom_TextView.setText("");
                TimeTo_TextView.setText("");

                TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
            } else if (checkboxLinearlayout == beforYesterdayLlyt) {
                DateTypeInt = 2;
                customTvLlyt.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);

                todayLlyt.setChecked(false);
                yesterdayLlyt.setChecked(false);
                customLlyt.setChecked(false);

                TimeFrom_TextView.setText("");
                TimeTo_TextView.setText("");

                TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
            } else if (checkboxLinearlayout == customLlyt) {
                DateTypeInt = 3;
                // Showing the custom row makes the time fields reachable; their click listeners
                // also test customLlyt before opening a picker.
                customTvLlyt.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);

                todayLlyt.setChecked(false);
                yesterdayLlyt.setChecked(false);
                beforYesterdayLlyt.setChecked(false);

                TimeFrom_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);
                TimeTo_TextView.setBackgroundResource(R.drawable.rect_white_grayshallow);

                // Prefills the range as today from midnight to now, e.g. at 14:05:30 the fields
                // read "<today> 00:00:00" and "<today> 14:05:30", so confirming without picking
                // still gives a start no later than the end.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                String date = formatter.format(curDate);
                TimeFrom_TextView.setText(date + " 00:00:00");

                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String datetime = formatter1.format(curDate);
                TimeTo_TextView.setText(datetime);

                // getDate replaces these converted values on confirm, since for DateTypeInt 3 it
                // copies the field text instead.
                StartDate = new ToolsClass().getStringToUTC(TimeFrom_TextView.getText().toString());
                EndDate = new ToolsClass().getStringToUTC(TimeTo_TextView.getText().toString());
            }
        } else {
            // Unchecking custom leaves DateTypeInt at 3; confirm then stops at the none-checked
            // prompt until another box is checked, which resets the type.
            if (checkboxLinearlayout == customLlyt) {
                customTvLlyt.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);

                TimeFrom_TextView.setText("");
                TimeTo_TextView.setText("");

                TimeFrom_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
                TimeTo_TextView.setBackgroundResource(R.drawable.rect_gray_gray);
            }
        }
    }

    /**
     * Registers the receiver of the confirmed range; with none set, confirm only dismisses.
     */
    public void setOnClick(AddDateDialogOnClick mDialogOnClick) {
        this.mDialogOnClick = mDialogOnClick;
    }

    private AddDateDialogOnClick mDialogOnClick;

    public interface AddDateDialogOnClick {
        public void onConfirmClick(String startdate, String enddate);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_date_popview);
        this.setCanceledOnTouchOutside(true);
        mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        todayLlyt = (CheckboxLinearlayout) findViewById(R.id.Today_RadioButton);
        yesterdayLlyt = (CheckboxLinearlayout) findViewById(R.id.Yesterday_RadioButton);
        beforYesterdayLlyt = (CheckboxLinearlayout) findViewById(R.id.BeforYesterday_RadioButton);
        customLlyt = (CheckboxLinearlayout) findViewById(R.id.Customize_RadioButton);
        customTvLlyt = (LinearLayout) findViewById(R.id.custom_tv_llyt);
        lineView = findViewById(R.id.line_view);

        // All four options report to onCheck, which enforces the single selection.
        todayLlyt.setCallBack(this);
        yesterdayLlyt.setCallBack(this);
        beforYesterdayLlyt.setCallBack(this);
        customLlyt.setCallBack(this);

        TimeFrom_TextView = (TextView) findViewById(R.id.TimeFrom_TextView);
        TimeTo_TextView = (TextView) findViewById(R.id.TimeTo_TextView);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);

        TimeFrom_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker opens only for the custom option, otherwise the click does nothing. A
                // new picker is built per click and its result is written back into this field.
                if (customLlyt.getChecked() == true) {
                    datePicker_Pop = new CustomDatePickerDialog(context);
                    datePicker_Pop.setDialogMode(1);
                    datePicker_Pop.show();
                    datePicker_Pop.setDatePickListener(new CustomDatePickerDialog.OnDatePickListener() {

                        @Override
                        public void onClick(String year, String month, String day, String hour,
                                            String minute) {
                            startyear = year;

                            // Each part is left-padded to two digits so the text has a fixed
                            // width, which the string comparison in onClick depends on: unpadded,
                            // month "9" would sort after "10" because '9' is greater than '1'.
                            if (month.length() < 2) {
                                startmonth = "0" + month;
                            } else {
                                startmonth = month;
                            }

                            if (day.length() < 2) {
                                startday = "0" + day;
                            } else {
                                startday = day;
                            }

                            if (hour.length() < 2) {
                                starthour = "0" + hour;
                            } else {
                                starthour = hour;
                            }

                            if (minute.length() < 2) {
                                startminute = "0" + minute;
                            } else {
                                startminute = minute;
                            }

                            // Seconds are fixed at 00 because the picker reports nothing finer
                            // than minutes.
                            TimeFrom_TextView.setText(startyear + "-" + startmonth + "-" + startday + " " + starthour + ":" + startminute + ":00");
                        }
                    });
                }
            }
        });

        TimeTo_TextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customLlyt.getChecked() == true) {
                    datePicker_Pop = new CustomDatePickerDialog(context);
                    datePicker_Pop.setDialogMode(1);
                    datePicker_Pop.show();
                    datePicker_Pop.setDatePickListener(new CustomDatePickerDialog.OnDatePickListener() {

                        @Override
                        public void onClick(String year, String month, String day, String hour,
                                            String minute) {
                            endyear = year;

                            // Same two-digit padding as the start field, for the same ordering
                            // reason.
                            if (month.length() < 2) {
                                endmonth = "0" + month;
                            } else {
                                endmonth = month;
                            }

                            if (day.length() < 2) {
                                endday = "0" + day;
                            } else {
                                endday = day;
                            }

                            if (hour.length() < 2) {
                                endhour = "0" + hour;
                            } else {
                                endhour = hour;
                            }

                            if (minute.length() < 2) {
                                endminute = "0" + minute;
                            } else {
                                endminute = minute;
                            }

                            TimeTo_TextView.setText(endyear + "-" + endmonth + "-" + endday + " " + endhour + ":" + endminute + ":00");
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills StartDate and EndDate from DateTypeInt. The fixed-day cases span the whole day as
     * "<day> 00:00:00" to "<day> 23:59:00"; the custom case copies the field text unchanged. A
     * DateTypeInt outside 0–3 leaves both as they were.
     */
    public void getDate() {

        if (DateTypeInt == 0) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = new Date(System.currentTimeMillis());
                StartDate = formatter.format(curDate) + " 00:00:00";
                EndDate = formatter.format(curDate) + " 23:59:00";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (DateTypeInt == 1) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Calendar.add rolls over months and years, so on the first of a month this gives
                // the last day of the previous month.
                Calendar ca = Calendar.getInstance();
                ca.add(Calendar.DATE, -1);// 往前走一天
                Date curDate = ca.getTime();
                StartDate = formatter.format(curDate) + " 00:00:00";
                EndDate = formatter.format(curDate) + " 23:59:00";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (DateTypeInt == 2) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Calendar ca = Calendar.getInstance();
                ca.add(Calendar.DATE, -2);// 往前走两天
                Date curDate = ca.getTime();
                StartDate = formatter.format(curDate) + " 00:00:00";
                EndDate = formatter.format(curDate) + " 23:59:00";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (DateTypeInt == 3) {
            StartDate = TimeFrom_TextView.getText().toString();
            EndDate = TimeTo_TextView.getText().toString();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == confirmTv) {
            // No box is checked: prompt the user to choose a range and keep the dialog open.
            if (todayLlyt.getChecked() == false && yesterdayLlyt.getChecked() == false && beforYesterdayLlyt.getChecked() == false && customLlyt.getChecked() == false) {
                Toast.makeText(context, context.getString(R.string.DevicesHistory_DateTitle), Toast.LENGTH_SHORT).show();
            } else {


                getDate();
                if (StartDate != null && EndDate != null) {
                    // All strings share the zero-padded yyyy-MM-dd HH:mm:ss layout, so text order
                    // equals time order. A start later than the end shows an error and keeps the
                    // dialog open; equal strings pass.
                    if (StartDate.compareToIgnoreCase(EndDate) > 0) {
                        Toast.makeText(context, context.getResources().getString(R.string.time_foramt_is_invaild), Toast.LENGTH_SHORT).show();
                    } else {
                        if (mDialogOnClick != null) {
                            mDialogOnClick.onConfirmClick(StartDate, EndDate);
                        }
                        // Dismisses after the listener returns, whether or not a listener was set.
                        dismiss();
                    }
                }
            }
        }
    }
}
