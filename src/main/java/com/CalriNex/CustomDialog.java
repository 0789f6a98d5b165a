package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evverix.ecar.R;

public class CustomDialog extends Dialog {
	
	private Context context;
	private ImageView iv;
	private TextView titleTv;
	private int imageResId,titleResId;
	
	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * imageResId is a drawable resource and titleResId a string resource. onCreate resolves both,
	 * and only this constructor sets them; without them the dialog shows no image and no text.
	 */
	public CustomDialog(Context context,int imageResId,int titleResId,int theme) {
		super(context, theme);
		this.context = context;
		this.imageResId = imageResId;
		this.titleResId = titleResId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom);
		setCanceledOnTouchOutside(true);
		iv = (ImageView) findViewById(R.id.dialog_iv);
		titleTv = (TextView) findViewById(R.id.dialog_tv);
		if (titleResId != 0) titleTv.setText(context.getResources().getString(titleResId));
		iv.setImageResource(imageResId);
	}
}
