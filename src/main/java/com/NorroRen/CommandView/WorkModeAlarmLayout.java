/*
 * Configures up to four daily alarm times for a device and sends them as one command. Each slot
 * pairs a Switch with a TextView. Tapping a TextView while its switch is on opens a 24-hour
 * TimePickerDialog. The dialog writes the picked time into that slot's mAlarmValue field as
 * HH:mm:59 and shows HH:mm on screen. Saving starts an Async task that joins the values of every
 * switched-on slot, in slot order, into a comma-separated ModeValue. It sends that under the fixed
 * key 8103_F000_3 through the shared SendCommandDAL, then turns the returned state into a toast.
 */
package com.NorroRen.CommandView;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.EvvoNix.SendCommandDAL;
import com.QuavaTia.CommandModel;
import com.Thinkrace_Car_Machine_Util.Constant;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;

public class WorkModeAlarmLayout extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /*定义控件*/
    private Switch mSwitch1, mSwitch2, mSwitch3, mSwitch4;
    private TextView mAlarmTv1, mAlarmTv2, mAlarmTv3, mAlarmTv4;
    private Button mAlarmSave;

    private Context mContext;
    private SendCommandDAL mSendCommandDAL;
    private CommandModel mCommandModel;
    /**
     * The latest send task; a new save click cancels it first.
     */
    private Async async;

    /**
     * One Calendar is shared by all four pickers. Each TextView click replaces it with the current
     * time, and the picker callbacks write into whichever instance the field holds when they run.
     */
    private Calendar mCalendar;

    /**
     * Each slot value is kept as an HH:mm:ss string, the form it is sent in, separate from the
     * HH:mm text the user sees.
     */
    private String mAlarmValue1;
    private String mAlarmValue2;
    private String mAlarmValue3;
    private String mAlarmValue4;

    /**
     * 构造函数
     */
    public WorkModeAlarmLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * 函数描述：初始化控件
     */
    private void init() {
        View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cmd_modelalarm, this, true);
        mSendCommandDAL = new SendCommandDAL();
        mAlarmSave = (Button) view.findViewById(R.id.alarmSave);
        mAlarmSave.setOnClickListener(this);
        mAlarmTv1 = (TextView) view.findViewById(R.id.alarmValueTv1);
        mAlarmTv2 = (TextView) view.findViewById(R.id.alarmValueTv2);
        mAlarmTv3 = (TextView) view.findViewById(R.id.alarmValueTv3);
        mAlarmTv4 = (TextView) view.findViewById(R.id.alarmValueTv4);
        mAlarmTv1.setOnClickListener(this);
        mAlarmTv2.setOnClickListener(this);
        mAlarmTv3.setOnClickListener(this);
        mAlarmTv4.setOnClickListener(this);
        mSwitch1 = (Switch) view.findViewById(R.id.alarmSwitch1);
        mSwitch2 = (Switch) view.findViewById(R.id.alarmSwitch2);
        mSwitch3 = (Switch) view.findViewById(R.id.alarmSwitch3);
        mSwitch4 = (Switch) view.findViewById(R.id.alarmSwitch4);

        // These defaults are what gets sent for a slot whose switch is on but whose time was never
        // picked.
        mAlarmValue1 = "00:00:00";
        mAlarmValue2 = "00:00:00";
        mAlarmValue3 = "00:00:00";
        mAlarmValue4 = "00:00:00";
    }

    @Override
    public void onClick(View v) {
        // Saving does not require any switch to be on; with all four off, the task sends an empty
        // ModeValue.
        if (v == mAlarmSave) {
            if (async != null) {
                async.cancel(true);
            }
            async = new Async();
            async.executeOnExecutor(Executors.newCachedThreadPool());
        } else if (v == mAlarmTv1) {
            // The picker opens only while the slot's switch is on; otherwise the tap does nothing.
            if (mSwitch1.isChecked()) {
                // A fresh Calendar seeds the dialog with the current hour and minute; the final
                // true argument selects 24-hour mode.
                mCalendar = Calendar.getInstance();
                TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                mCalendar.set(Calendar.MINUTE, minute);
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                // The seconds are fixed at 59. For example, picking 7:05 stores
                                // "07:05:59" and shows "07:05".
                                mAlarmValue1 = sdf.format(mCalendar.getTime()) + ":59";
                                mAlarmTv1.setText(sdf.format(mCalendar.getTime()));
                            }
                        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);

                mTimePickerDialog.show();
            }
        } else if (v == mAlarmTv2) {
            // Slot 2 follows the same steps as slot 1, writing mAlarmValue2 and mAlarmTv2.
            if (mSwitch2.isChecked()) {
                mCalendar = Calendar.getInstance();
                TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                mCalendar.set(Calendar.MINUTE, minute);
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                mAlarmValue2 = sdf.format(mCalendar.getTime()) + ":59";
                                mAlarmTv2.setText(sdf.format(mCalendar.getTime()));
                            }
                        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);

                mTimePickerDialog.show();
            }
        } else if (v == mAlarmTv3) {
            // Slot 3 follows the same steps, writing mAlarmValue3 and mAlarmTv3.
            if (mSwitch3.isChecked()) {
                mCalendar = Calendar.getInstance();
                TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                mCalendar.set(Calendar.MINUTE, minute);
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                mAlarmValue3 = sdf.format(mCalendar.getTime()) + ":59";
                                mAlarmTv3.setText(sdf.format(mCalendar.getTime()));
                            }
                        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);

                mTimePickerDialog.show();
            }
        } else if (v == mAlarmTv4) {
            // Slot 4 follows the same steps, writing mAlarmValue4 and mAlarmTv4.
            if (mSwitch4.isChecked()) {
                mCalendar = Calendar.getInstance();
                TimePickerDialog mTimePickerDialog = new TimePickerDialog(mContext,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                mCalendar.set(Calendar.MINUTE, minute);
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                mAlarmValue4 = sdf.format(mCalendar.getTime()) + ":59";
                                mAlarmTv4.setText(sdf.format(mCalendar.getTime()));
                            }
                        }, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);

                mTimePickerDialog.show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Enables or disables tapping on the slot's time text to match its switch. The final else
        // treats any other button as mSwitch4.
        if (buttonView == mSwitch1) {
            mAlarmTv1.setClickable(isChecked);
        } else if (buttonView == mSwitch2) {
            mAlarmTv2.setClickable(isChecked);
        } else if (buttonView == mSwitch3) {
            mAlarmTv3.setClickable(isChecked);
        } else {
            mAlarmTv4.setClickable(isChecked);
        }
    }

    class Async extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // comma-separated list of the enabled alarm times
            String tModeValue = "";
            // Slots are appended in fixed order 1 to 4, so the send order does not depend on the
            // order in which times were picked.
            if (mSwitch1.isChecked()) {
                // Any stored value is at least 8 characters, so length greater than 1 just means
                // an earlier slot was already added. For example, with switches 1 and 3 on, slot 1
                // set to 07:05 and slot 3 left at its default, the result is "07:05:59,00:00:00".
                if (tModeValue.length() > 1) {
                    tModeValue = tModeValue + "," + mAlarmValue1;
                } else {
                    tModeValue = mAlarmValue1;
                }
            }
            if (mSwitch2.isChecked()) {
                if (tModeValue.length() > 1) {
                    tModeValue = tModeValue + "," + mAlarmValue2;
                } else {
                    tModeValue = mAlarmValue2;
                }
            }
            if (mSwitch3.isChecked()) {
                if (tModeValue.length() > 1) {
                    tModeValue = tModeValue + "," + mAlarmValue3;
                } else {
                    tModeValue = mAlarmValue3;
                }
            }
            if (mSwitch4.isChecked()) {
                if (tModeValue.length() > 1) {
                    tModeValue = tModeValue + "," + mAlarmValue4;
                } else {
                    tModeValue = mAlarmValue4;
                }
            }
            mCommandModel = new CommandModel();
            // The command key is fixed for this view, unlike the other command layouts, which take
            // it from their constructor.
            mCommandModel.CmdKey = "8103_F000_3";
            mCommandModel.ModeValue = tModeValue;
            mCommandModel.DeviceNumber = SharedPreferencesUtils.getDeviceNumber(mContext);
            Log.i("jpl", "mCommandModel:" + mCommandModel);
            return mSendCommandDAL.sendCommand(mCommandModel);
        }

        @Override
        protected void onPostExecute(String s) {
            // The status is read from the same DAL instance that sent the command; states outside
            // the listed constants produce no toast and are only logged.
            int state = mSendCommandDAL.returnState();
            if (state == Constant.State_0) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_success),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1800) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.device_offline),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1801) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.down_timeout),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_1802) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.settings_fail),
                        Toast.LENGTH_LONG).show();
            } else if (state == Constant.State_7 && SharedPreferencesUtils.getDeviceModel(mContext) == 177) {
                // state 7 is shown as an offline hint only for device model 177
                Toast.makeText(mContext, mContext.getResources().getString(R.string.cmd_list_device_offline_tips),
                        Toast.LENGTH_LONG).show();
            }
            Log.i("jpl", "state:" + state);
        }
    }
}
