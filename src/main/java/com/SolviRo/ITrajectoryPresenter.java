/*
 * Implementers start loading a track's points or stop a load in progress.
 */
package com.SolviRo;

/**
 * History track: loads the points of a time range and cancels the load.
 */
public interface ITrajectoryPresenter {
	void loading();

	void cancel();
}
