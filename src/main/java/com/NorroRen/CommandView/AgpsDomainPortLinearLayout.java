/*
 * Overrides nothing in EditTextLinearLayout; the caller supplies the command key, title and hint,
 * and all input and sending are inherited.
 */
package com.NorroRen.CommandView;

import android.content.Context;

/**
 * One field and a send button: a server or AGPS domain and port (BP64, DP05, 8103_0013), or the
 * top speed (8103_0055).
 */
public class AgpsDomainPortLinearLayout extends EditTextLinearLayout {

	public AgpsDomainPortLinearLayout(Context context, String cmd, String title, String tips) {
		super(context, cmd, title, tips);
	}
}
