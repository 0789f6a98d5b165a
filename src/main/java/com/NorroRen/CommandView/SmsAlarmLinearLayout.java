/*
 * Passes the caller's command key through to VibrateAlarmLinearLayout and changes none of its
 * behaviour.
 */
package com.NorroRen.CommandView;

import android.content.Context;

/**
 * SMS alarm: on/off form for the given command (BP73, 8103_F004).
 */
public class SmsAlarmLinearLayout extends VibrateAlarmLinearLayout {

	public SmsAlarmLinearLayout(Context context, String cmdKey) {
		super(context, cmdKey);
	}
}
