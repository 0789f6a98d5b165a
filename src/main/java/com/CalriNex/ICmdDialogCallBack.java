/*
 * One callback method hands back both the raw value and its display label together.
 */
package com.CalriNex;

/**
 * Called by the command picker dialogs with the value to send and the label shown for it.
 */
public interface ICmdDialogCallBack {
	void onConfirmClick(String value, String tipStr);
}
