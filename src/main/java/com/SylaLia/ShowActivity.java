/*
 * Shows a single TextView with the app name, built in code without a layout file; it has no other
 * state or behaviour.
 */
package com.SylaLia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evverix.ecar.R;

/**
 * The plain screen that ApkInstallReceiver opens after the package it watches is installed.
 */
public class ShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.app_name);
        setContentView(textView);
    }
}
