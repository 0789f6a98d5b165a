/*
 * Behaves exactly like EditTextLinearLayout and overrides nothing; the caller supplies the command
 * key, the title and the hint text.
 */
package com.NorroRen.CommandView;

import android.content.Context;

/**
 * One text field and a send button: a text for the device (0038), the main control number (BP78) or
 * the speed limit (BP06).
 */
public class SendTextLinearLayout extends EditTextLinearLayout {

	public SendTextLinearLayout(Context context, String cmd, String title, String tips) {
		super(context, cmd, title, tips);
	}
}
