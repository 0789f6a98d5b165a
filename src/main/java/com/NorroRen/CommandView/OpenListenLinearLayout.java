/*
 * Fixes the command key to 0023; the button and the sending come from FactoryDefaultLinearLayout.
 */
package com.NorroRen.CommandView;

import android.content.Context;

/**
 * Open listen: a button that sends 0023 with no parameters.
 */
public class OpenListenLinearLayout extends FactoryDefaultLinearLayout {

	public OpenListenLinearLayout(Context context) {
		super(context, "0023");
	}
}
