/*
 * Shows a dialog with five mutually exclusive refresh intervals (5, 10, 20 and 30 seconds, and 1
 * minute) backed by CheckboxLinearlayout rows. onCreate reads the stored interval for the dialog's
 * type and pre-checks the matching row. onCheck records the picked row's index 0–4 in timeType.
 * The confirm button hands the dialog type and that index to the registered OnClickForTime, then
 * closes the dialog.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.NorroRen.CheckboxLinearlayout;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

/**
 * Describe: 轨迹界面、参数设置界面刷新时间设置弹框
 */
public class RefreshTimeDialog extends Dialog implements View.OnClickListener,CheckboxLinearlayout.CheckboxOnClick{
    private TextView confirmTv;
    private CheckboxLinearlayout second_5_llyt,second_10_llyt,second_20_llyt,second_30_llyt,minunte_1_llyt;//5秒,10秒,20秒，30秒，1分钟
    /**
     * The index maps in order to 5 s, 10 s, 20 s, 30 s and 1 minute. Only onCheck changes it, and
     * it is sent to the listener as is, not as milliseconds.
     */
    private int timeType = 0;//默认0,对应选中position
    private OnClickForTime mOnClickForTime;
    private Context context;
    /**
     * Selects which stored interval onCreate reads: 0 reads the monitor refresh time and 1 the
     * tracking refresh time. Any other value keeps the 5000 ms default.
     */
    private int mIntDialogType = 0;//0参数，1轨迹


    /**
     * This is the only constructor that sets the dialog type. The other two leave it at 0.
     */
    public RefreshTimeDialog(int dialogtype, Context context, int themeResId) {
        super(context, themeResId);
        this.mIntDialogType = dialogtype;
        this.context = context;
    }

    public RefreshTimeDialog(Context context) {
        super(context);
        this.context = context;
    }

    protected RefreshTimeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    public interface OnClickForTime{
        /**
         * The time argument is the option index 0–4 from timeType, not a duration.
         */
        void onConfirmClick(int dialogType, int time);
    }

    public void setOnClick(OnClickForTime onClickForTime){
        this.mOnClickForTime = onClickForTime;
    }

    @Override
    public void onCheck(CheckboxLinearlayout checkboxLinearlayout, boolean ischeck) {
        if(ischeck){
            if(checkboxLinearlayout == second_5_llyt){
                second_10_llyt.setChecked(false);
                second_20_llyt.setChecked(false);
                second_30_llyt.setChecked(false);
                minunte_1_llyt.setChecked(false);
                timeType = 0;
            }else if(checkboxLinearlayout == second_10_llyt){
                second_5_llyt.setChecked(false);
                second_20_llyt.setChecked(false);
                second_30_llyt.setChecked(false);
                minunte_1_llyt.setChecked(false);
                timeType = 1;
            }else if(checkboxLinearlayout == second_20_llyt){
                second_5_llyt.setChecked(false);
                second_10_llyt.setChecked(false);
                second_30_llyt.setChecked(false);
                minunte_1_llyt.setChecked(false);
                timeType = 2;
            }else if(checkboxLinearlayout == second_30_llyt){
                second_5_llyt.setChecked(false);
                second_10_llyt.setChecked(false);
                second_20_llyt.setChecked(false);
                minunte_1_llyt.setChecked(false);
                timeType = 3;
            }else if (checkboxLinearlayout == minunte_1_llyt){
                second_5_llyt.setChecked(false);
                second_10_llyt.setChecked(false);
                second_20_llyt.setChecked(false);
                second_30_llyt.setChecked(false);
                timeType = 4;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refresh_time);
        setCanceledOnTouchOutside(true);
        this.second_5_llyt = (CheckboxLinearlayout)this.findViewById(R.id.second_5_llyt);
        this.second_10_llyt = (CheckboxLinearlayout)this.findViewById(R.id.second_10_llyt);
        this.second_20_llyt = (CheckboxLinearlayout)this.findViewById(R.id.second_20_llyt);
        this.second_30_llyt = (CheckboxLinearlayout)this.findViewById(R.id.second_30_llyt);
        this.minunte_1_llyt = (CheckboxLinearlayout)this.findViewById(R.id.minute_1_llyt);
        this.confirmTv = (TextView) this.findViewById(R.id.confirm_tv);

        this.confirmTv.setOnClickListener(this);
        this.second_5_llyt.setCallBack(this);
        this.second_10_llyt.setCallBack(this);
        this.second_20_llyt.setCallBack(this);
        this.second_30_llyt.setCallBack(this);
        this.minunte_1_llyt.setCallBack(this);

        // A type other than 0 or 1 falls back to 5000 ms, which pre-checks the 5-second row.
        int time = 5000;
        if (mIntDialogType == 0){
            time = SharedPreferencesUtils.getMonitorRefreshTime(this.context);
        } else if (mIntDialogType == 1){
            time = SharedPreferencesUtils.getTrackingRefreshTime(this.context);
        }

        // Only these five exact millisecond values pre-check a row. For example, a stored 15000
        // leaves all five unchecked, so the user must pick one before confirm is accepted.
        if(time == 5000){
            this.second_5_llyt.setChecked(true);
        }else if(time == 10000){
            this.second_10_llyt.setChecked(true);
        }else if(time == 20000){
            this.second_20_llyt.setChecked(true);
        }else if(time == 30000){
            this.second_30_llyt.setChecked(true);
        }else if(time == 60000){
            this.minunte_1_llyt.setChecked(true);
        }

    }

    @Override
    public void onClick(View view) {
        if(view == confirmTv){
            // While no row is checked, confirm shows a toast and the dialog stays open.
            if(!second_5_llyt.getChecked() && !second_10_llyt.getChecked() && !second_20_llyt.getChecked()
                    && !second_30_llyt.getChecked() && !minunte_1_llyt.getChecked()){
                Toast.makeText(this.context,this.context.getString(R.string.refresh_time),Toast.LENGTH_SHORT).show();
            }else{
                // With no listener set, the choice is dropped, but the dialog still closes.
                if(mOnClickForTime != null){
                    mOnClickForTime.onConfirmClick(mIntDialogType, this.timeType);
                }
                this.dismiss();
            }
        }
    }

}
