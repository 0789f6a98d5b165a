package com.NorroRen;

/**
 * View side of DisarmPresenter (one-key arm / disarm).
 */
public interface IDisarmView {
	/** 1 when the device was set to state 1, otherwise 2. */
	void updateDisarmText(int state);

	/** true when the device's command list holds the one-key arm / disarm command. */
	void updateDisarmUi(boolean hasDisarm);
}
