/*
 * Lets the user choose how a history track is drawn (line, points, or both) and sets the stored
 * LBS display flag, keeping both through SharedPreferencesUtils. onCreate restores the saved
 * choices, and onCheck keeps the three drawing options exclusive while mirroring the choice in
 * drawType. The switch saves on every change, while the drawing type is saved only when confirm is
 * pressed. Closing the dialog any other way keeps the switch change but discards the drawing
 * choice.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.NorroRen.CheckboxLinearlayout;
import com.Thinkrace_Car_Machine_Util.SharedPreferencesUtils;
import com.evverix.ecar.R;

public class HistoryTrackDialog extends Dialog implements View.OnClickListener, CheckboxLinearlayout.CheckboxOnClick,
        CompoundButton.OnCheckedChangeListener {

    private CheckboxLinearlayout line_llyt, point_llyt, line_point_llyt;
    private Switch lbsSwitch;
    private TextView confirmTv;


    private int drawType = 0;//0表示线，1表示点，2表示线加点

    private Context context;

    public HistoryTrackDialog(Context context) {
        super(context);
        this.context = context;
    }

    public HistoryTrackDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected HistoryTrackDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    public void onCheck(CheckboxLinearlayout checkboxLinearlayout, boolean ischeck) {
        // Unchecking is ignored, so drawType keeps the last checked option.
        if (ischeck) {
            if (checkboxLinearlayout == line_llyt) {
                point_llyt.setChecked(false);
                line_point_llyt.setChecked(false);
                drawType = 0;
            } else if (checkboxLinearlayout == point_llyt) {
                line_llyt.setChecked(false);
                line_point_llyt.setChecked(false);
                drawType = 1;
            } else if (checkboxLinearlayout == line_point_llyt) {
                line_llyt.setChecked(false);
                point_llyt.setChecked(false);
                drawType = 2;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Writes the new state straight to preferences, so the flag changes even if the dialog is
        // later cancelled.
        if (compoundButton == lbsSwitch) {
            if (isChecked) {
                SharedPreferencesUtils.saveShowLBSCheck(context, true);
            } else {
                SharedPreferencesUtils.saveShowLBSCheck(context, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_dialog_setting);
        this.setCanceledOnTouchOutside(true);
        line_llyt = (CheckboxLinearlayout) findViewById(R.id.line_llyt);
        point_llyt = (CheckboxLinearlayout) findViewById(R.id.point_llyt);
        line_point_llyt = (CheckboxLinearlayout) findViewById(R.id.line_point_llyt);
        lbsSwitch = (Switch) findViewById(R.id.lbs_switch);
        // The listener is attached before the stored flag is restored below, so restoring a true
        // value fires onCheckedChanged and saves the same value again.
        lbsSwitch.setOnCheckedChangeListener(this);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
        line_llyt.setCallBack(this);
        point_llyt.setCallBack(this);
        line_point_llyt.setCallBack(this);

        // A stored value outside 0–2 leaves nothing checked. drawType then stays 0, and confirm
        // would save "line".
        if (SharedPreferencesUtils.getDrawHistroyTrackType(context) == 0) {
            line_llyt.setChecked(true);
        } else if (SharedPreferencesUtils.getDrawHistroyTrackType(context) == 1) {
            point_llyt.setChecked(true);
        } else if (SharedPreferencesUtils.getDrawHistroyTrackType(context) == 2) {
            line_point_llyt.setChecked(true);
        }

        if (SharedPreferencesUtils.getShowLBSCheck(context)) {
            lbsSwitch.setChecked(true);
        } else {
            lbsSwitch.setChecked(false);
        }

    }

    @Override
    public void onClick(View view) {
        if (view == confirmTv) {
            // Saves whichever option was last checked, since drawType is only changed in onCheck.
            SharedPreferencesUtils.saveDrawHistroyTrackType(context, drawType);
            dismiss();
        }
    }
}
