/*
 * Base class for screens with a shared title bar. onCreate looks up the back button, title text,
 * right icon and title layout in the layout the subclass has already set, then fills the title
 * from getActivityTitle. A single click handler finishes the screen on back and forwards
 * right-icon taps to onClickForRightIv, so subclasses that override onClick call super first.
 * Lookup failures are caught and printed.
 */
package com.SylaLia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evverix.ecar.R;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected LinearLayout backLlyt;
    protected TextView titleTv;
    protected ImageView rightIv;
    protected View Title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            backLlyt = (LinearLayout) findViewById(R.id.back_llyt);
            titleTv = (TextView) findViewById(R.id.title);
            backLlyt.setOnClickListener(this);
            Title_layout = findViewById(R.id.Title_layout);

            rightIv = (ImageView) findViewById(R.id.rightIv);
            if (getActivityTitle() != null) {
                titleTv.setText(getActivityTitle());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract String getActivityTitle();

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view == backLlyt) {
            finish();
        } else if (view == rightIv) {
            onClickForRightIv();
        }
    }

    /**
     * The right icon becomes visible and clickable only after this call; before it, a tap on it is
     * never forwarded.
     */
    protected void setIcon(int id) {

        if (rightIv != null) {

            rightIv.setVisibility(View.VISIBLE);
            rightIv.setImageResource(id);

            rightIv.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract void onClickForRightIv();
}
