/*
 * Lets the user pick a time span from a NumberPicker and returns both the numeric value and its
 * label to an ICmdDialogCallBack. The constructor chooses one of two pairs of parallel label and
 * value arrays by cmdType, and onCreate sizes the picker to match. onClick then uses the picker
 * index to read from both arrays.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evverix.ecar.R;

/**
 * BP07的数字选择对话框
 */
public class CmdBP07Dialog extends Dialog implements View.OnClickListener {
    private NumberPicker mNumberPicker;
    private TextView mSaveTv;
    /**
     * Labels shown in the picker. mTrueValues holds the value at the same index, counted in
     * minutes: "1小时" pairs with "60" and "1天" with "1440".
     */
    private String[] mPickerValues;
    private String[] mTrueValues;
    private ICmdDialogCallBack mCallBack;
    private int mCmdType;

    public CmdBP07Dialog(@NonNull Context context) {
        super(context);
    }

    public CmdBP07Dialog(@NonNull Context context, int themeResId, ICmdDialogCallBack callBack,int cmdType) {
        super(context, themeResId);
        mCmdType = cmdType;
        // Type 1 appends three short spans of 5, 10 and 15 minutes to the end of both arrays,
        // giving 37 entries instead of 34; in the picker they appear after "10天".
        if (cmdType == 1) {
            mPickerValues = new String[]{"30分钟", "1小时", "2小时", "3小时", "4小时", "5小时", "6小时", "7小时",
                    "8小时", "9小时", "10小时", "11小时", "12小时", "13小时", "14小时", "15小时",
                    "16小时", "17小时", "18小时", "19小时", "20小时", "21小时", "22小时", "23小时",
                    "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天", "5分钟", "10分钟", "15分钟"
            };
            mTrueValues = new String[]{"30", "60", "120", "180", "240", "300", "360", "420",
                    "480", "540", "600", "660", "720", "780", "840", "900", "960", "1020", "1080",
                    "1140", "1200", "1260", "1320", "1380", "1440", "2880", "4320", "5760", "7200"
                    , "8640", "10080", "11520", "12960", "14400", "5", "10", "15"
            };
        }else {
            mPickerValues = new String[]{"30分钟", "1小时", "2小时", "3小时", "4小时", "5小时", "6小时", "7小时",
                    "8小时", "9小时", "10小时", "11小时", "12小时", "13小时", "14小时", "15小时",
                    "16小时", "17小时", "18小时", "19小时", "20小时", "21小时", "22小时", "23小时",
                    "1天", "2天", "3天", "4天", "5天", "6天", "7天", "8天", "9天", "10天"
            };
            mTrueValues = new String[]{"30", "60", "120", "180", "240", "300", "360", "420",
                    "480", "540", "600", "660", "720", "780", "840", "900", "960", "1020", "1080",
                    "1140", "1200", "1260", "1320", "1380", "1440", "2880", "4320", "5760", "7200"
                    , "8640", "10080", "11520", "12960", "14400"
            };
        }
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmdbp07dialog);
        setCanceledOnTouchOutside(true);
        mNumberPicker = (NumberPicker) findViewById(R.id.cmdBP07NumPicker);
        mNumberPicker.setDisplayedValues(mPickerValues);
        // The maximum is kept equal to the last array index: 36 for the 37 entries of type 1, and
        // 33 for the 34 entries otherwise.
        if (mCmdType == 1) {
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(36);
        } else {
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(33);
        }
        // Opens on the first entry, "30分钟", for both types.
        mNumberPicker.setValue(0);

        mSaveTv = (TextView) findViewById(R.id.cmdBP07_confirm_tv);
        mSaveTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mSaveTv) {
            // Example: index 25 shows "2天" and sends "2880" together with that label.
            int curSelectIndex = mNumberPicker.getValue(); //在真实数组中的位置
            String curSelectValue = mTrueValues[curSelectIndex]; //真实值
            Log.e("qob",curSelectValue);
            if (mCallBack != null) {
                mCallBack.onConfirmClick(curSelectValue,mPickerValues[curSelectIndex]);
            }
            dismiss();
        }
    }
}
