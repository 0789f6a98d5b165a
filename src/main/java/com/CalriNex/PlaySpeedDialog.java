/*
 * Shows five mutually exclusive speed rows and a confirm button. onCreate routes every row's check
 * callback to onCheck, which records the checked row's index in position and unchecks all the
 * other rows. Confirm then reads position. If that row has since been unchecked, it refuses with a
 * toast; otherwise it passes the index to the listener set through setOnClick and dismisses.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.NorroRen.CheckboxLinearlayout;
import com.evverix.ecar.R;

/**
 * Single-choice playback speed, five options from slowest (position 0) to fastest (position 4).
 * The listener receives the position.
 */
public class PlaySpeedDialog extends Dialog implements View.OnClickListener, CheckboxLinearlayout.CheckboxOnClick {
    private TextView confirmTv;
    /**
     * The array index is the value reported to the listener, so the order of this array fixes the
     * mapping from index to speed.
     */
    private CheckboxLinearlayout[] speedLlyts;
    /**
     * Starts at 2, the speed the history screens start with (600 ms per point).
     */
    private int position = 2;
    private PlaySpeedDialogOnClick mPlaySpeedDialogOnClick;
    private Context context;

    public PlaySpeedDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public interface PlaySpeedDialogOnClick {
        void onConfirmClick(int position);
    }

    public void setOnClick(PlaySpeedDialogOnClick onClick) {
        this.mPlaySpeedDialogOnClick = onClick;
    }

    /**
     * Keeps exactly one option checked by clearing the others when one is checked.
     */
    @Override
    public void onCheck(CheckboxLinearlayout checkboxLinearlayout, boolean ischeck) {
        // An uncheck arrives with false and is ignored, so position keeps the last checked index
        // even when no row is checked; onClick relies on that to find the empty case.
        if (ischeck) {
            for (int i = 0; i < speedLlyts.length; i++) {
                if (speedLlyts[i] == checkboxLinearlayout) {
                    position = i;
                } else {
                    speedLlyts[i].setChecked(false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_speed);
        setCanceledOnTouchOutside(true);
        // Index 0 is speed_0_llyt, the slowest, and index 4 is speed_4_llyt, the fastest;
        // reordering these entries changes what each reported position means.
        speedLlyts = new CheckboxLinearlayout[]{(CheckboxLinearlayout) findViewById(R.id.speed_0_llyt),
                (CheckboxLinearlayout) findViewById(R.id.speed_1_llyt), (CheckboxLinearlayout) findViewById(R.id.speed_2_llyt),
                (CheckboxLinearlayout) findViewById(R.id.speed_3_llyt), (CheckboxLinearlayout) findViewById(R.id.speed_4_llyt)};
        for (CheckboxLinearlayout speedLlyt : speedLlyts) {
            speedLlyt.setCallBack(this);
        }
        // Marks the starting row, index 2 unless position has been changed, once every row already
        // has its callback.
        speedLlyts[position].setChecked(true);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == confirmTv) {
            // Confirm is refused while nothing is checked.
            if (!speedLlyts[position].getChecked()) {
                Toast.makeText(context, context.getString(R.string.play_speed_tips), Toast.LENGTH_SHORT).show();
            } else {
                // With no listener set, the dialog still dismisses and the choice is discarded.
                if (mPlaySpeedDialogOnClick != null) {
                    mPlaySpeedDialogOnClick.onConfirmClick(position);
                }
                dismiss();
            }
        }
    }
}
