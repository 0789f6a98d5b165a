/*
 * Fixes the command key to WP10 and inherits all toggle behaviour from VibrateAlarmLinearLayout
 * unchanged.
 */
package com.NorroRen.CommandView;

import android.content.Context;

/**
 * SMS receive switch: on/off form for WP10.
 */
public class AllSmsReviceSwitchLinearLayout extends VibrateAlarmLinearLayout {

	public AllSmsReviceSwitchLinearLayout(Context context) {
		super(context, "WP10");
	}
}
