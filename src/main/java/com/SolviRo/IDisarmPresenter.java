/*
 * Implementers send a state to a device id, or fetch the command.
 */
package com.SolviRo;

/**
 * One-key arm / disarm: sends the command and asks whether the device offers it.
 */
public interface IDisarmPresenter {
	void sendCmd(int deviceId, int state);

	void getCmd();
}
