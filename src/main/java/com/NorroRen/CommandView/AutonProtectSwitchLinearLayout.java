/*
 * Only fixes the command key; layout, toggle and sending all come from VibrateAlarmLinearLayout.
 */
package com.NorroRen.CommandView;

import android.content.Context;

/**
 * Auto-arm switch: on/off form for 2716.
 */
public class AutonProtectSwitchLinearLayout extends VibrateAlarmLinearLayout {

	public AutonProtectSwitchLinearLayout(Context context) {
		super(context, "2716");
	}
}
