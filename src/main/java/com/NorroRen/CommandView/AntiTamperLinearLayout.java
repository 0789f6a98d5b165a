/*
 * Passes the caller's command key straight through; every behaviour comes from
 * VibrateAlarmLinearLayout unchanged.
 */
package com.NorroRen.CommandView;

import android.content.Context;

/**
 * Anti-tamper alarm: on/off form for the given command (BP85, 8103_F002).
 */
public class AntiTamperLinearLayout extends VibrateAlarmLinearLayout {

	public AntiTamperLinearLayout(Context context, String cmdKey) {
		super(context, cmdKey);
	}
}
