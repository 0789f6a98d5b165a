/*
 * Forwards the caller's command key; the single button and its send come from
 * FactoryDefaultLinearLayout unchanged.
 */
package com.NorroRen.CommandView;

import android.content.Context;

/**
 * Reboot: a button that sends the given command with no parameters (BP61, 8105_4).
 */
public class RebootLinearLayout extends FactoryDefaultLinearLayout {

	public RebootLinearLayout(Context context, String cmdKey) {
		super(context, cmdKey);
	}
}
