/*
 * Shows a message with a confirm button and an optional cancel button; the texts come from the
 * five-argument constructor. Confirm calls the registered listener with this dialog, and any click
 * then closes it.
 */
package com.CalriNex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evverix.ecar.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener{
	
	private Context context;
	private TextView cancelTv, confirmTv;
	private TextView tipsTv,titleTv,contentTv;
	private View lineView;
	private ConfirmDialogOnClick mDialogOnClick;
	/**
	 * Only the five-argument constructor sets these; onCreate puts them into the title, content
	 * and confirm views.
	 */
	private String strContent,strConfirm,strTips;
	
	public ConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public ConfirmDialog(Context context,String tips,String content,String confrim,int theme) {
		super(context, theme);
		this.context = context;
		this.strTips = tips;
		this.strContent = content;
		this.strConfirm = confrim;
	}

	protected ConfirmDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public void setOnClick(ConfirmDialogOnClick dialogOnClick) {
		this.mDialogOnClick = dialogOnClick;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		setCanceledOnTouchOutside(true);
		tipsTv = (TextView) findViewById(R.id.dialog_title_tv);
		titleTv = (TextView) findViewById(R.id.dialog_title_tv);
		contentTv = (TextView) findViewById(R.id.dialog_content_tv);
		cancelTv = (TextView) findViewById(R.id.cancel_tv);
		confirmTv = (TextView) findViewById(R.id.confirm_tv);
		lineView = findViewById(R.id.line);
		cancelTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
		tipsTv.setText(strTips);
		contentTv.setText(strContent);
		confirmTv.setText(strConfirm);
	}
	
	/**
	 * Works only after onCreate has run, for example after show(), because the views are looked up
	 * there. Hiding the cancel button also hides the line view.
	 */
	public void setCancleBt(boolean b){
		if (b){
			cancelTv.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}else {
			cancelTv.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == confirmTv){
			if (mDialogOnClick != null) {
				// Passes the dialog itself, so the listener can use it before it is dismissed.
				mDialogOnClick.onConfirmClick(this);
			}
			
		}
		// Runs for every click, so the listener cannot keep the dialog open.
		dismiss();
	}
	
	public interface ConfirmDialogOnClick {
		void onConfirmClick(ConfirmDialog dialog);
	}
}
