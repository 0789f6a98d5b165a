/*
 * Implementations show or hide a progress indicator when asked and draw the track from the points
 * passed to drawLine.
 */
package com.NorroRen;

import com.QuavaTia.HistoryListModel;

import java.util.List;

/**
 * View side of TrajectoryPresenter (history track).
 */
public interface ITrajectory {
	void displayProgress();

	/** All points of the chosen range, in time order; empty when there are none. */
	void drawLine(List<HistoryListModel> datas);

	void hideProgress();
}
