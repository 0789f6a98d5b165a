/*
 * Caches the last percentage string, so a value given before the layout exists is applied once
 * onCreate replays it through setProgress.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.evverix.ecar.R;

/**
 * Download progress: shows the percentage it is given as text, e.g. "25.0" as "25.0%".
 */
public class ProgressDialog extends Dialog {

    private TextView progressTv;
    /**
     * Shown as 0% when nothing is set before the dialog opens.
     */
    private String progress = "0";

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        progressTv = (TextView) findViewById(R.id.progress_tv);
        setProgress(progress);
    }

    /** The percentage, also before the dialog is first shown. */
    public void setProgress(String progress) {
        this.progress = progress;
        // progressTv stays null until onCreate, so earlier calls only store the value.
        if (progressTv != null) {
            progressTv.setText(progress + "%");
        }
    }
}
