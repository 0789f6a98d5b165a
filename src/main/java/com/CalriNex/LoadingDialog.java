/*
 * Shows a busy indicator made of an optional title and two images, each running its own animation
 * started in onCreate. The title can only be supplied through the three-argument constructor.
 * Animations are cleared on dismiss only after setOnDismissListener has been called, because that
 * override wraps the caller's listener with the cleanup.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evverix.ecar.R;

public class LoadingDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv;
    private ImageView inIv, outIv;
    Animation mIn, mOut;
    private String strTitle;

    private Context context;

    public void setOnClick(ConfirmDialogOnClick mDialogOnClick) {
        this.mDialogOnClick = mDialogOnClick;
    }

    private ConfirmDialogOnClick mDialogOnClick;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LoadingDialog(Context context, String title, int themeResId) {
        super(context, themeResId);
        this.context = context;
        strTitle = title;
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public interface ConfirmDialogOnClick {
        void onConfirmClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        this.setCanceledOnTouchOutside(true);
        titleTv = (TextView) findViewById(R.id.tipTextView);
        inIv = (ImageView) findViewById(R.id.inIv);
        outIv = (ImageView) findViewById(R.id.outIv);
        // Without a title from the constructor, the layout's own text stays.
        if (strTitle != null) {
            titleTv.setText(strTitle);
        }

        // mOut drives outIv and mIn drives inIv; both start as soon as the dialog's view is
        // created.
        mOut = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        mIn = AnimationUtils.loadAnimation(context, R.anim.loading_anti_animation);
        //各动画采用线性运行模式
        LinearInterpolator interpolator = new LinearInterpolator();
        mOut.setInterpolator(interpolator);
        mIn.setInterpolator(interpolator);

        outIv.startAnimation(mOut);
        inIv.startAnimation(mIn);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * Stops both animations when the dialog is dismissed, then calls the listener.
     */
    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // Passing null still installs the wrapper, so the animations are cleared even when the
        // caller gives no listener.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                outIv.clearAnimation();
                inIv.clearAnimation();
                if (listener != null) listener.onDismiss(dialog);
            }
        });
    }
}
