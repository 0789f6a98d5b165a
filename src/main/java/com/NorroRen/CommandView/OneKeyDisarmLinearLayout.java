/*
 * Starts hidden, and the constructor asks DisarmPresenter for the device's commands. The presenter
 * answers through updateDisarmUi, which shows or hides the whole row, and through
 * updateDisarmText, which fills and reveals the state label. A click reads checkbox2 and forwards
 * that choice to the presenter.
 */
package com.NorroRen.CommandView;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.NorroRen.IDisarmView;
import com.SolviRo.DisarmPresenter;
import com.evverix.ecar.R;

/**
 * One-key arm / disarm (0006): DisarmLinearLayout's choice, shown once the device's command list
 * holds 0006, sent through DisarmPresenter, with the state it reports.
 */
public class OneKeyDisarmLinearLayout extends DisarmLinearLayout implements IDisarmView {
	private DisarmPresenter mDisarmPresenter;
	private TextView stateTv;

	public OneKeyDisarmLinearLayout(Context context) {
		super(context);
		stateTv = (TextView) findViewById(R.id.tv);
		setVisibility(View.GONE);
		mDisarmPresenter = new DisarmPresenter(context, this);
		mDisarmPresenter.getCmd();
	}

	/** The save button: 1 disarms and 0 arms, as in DisarmLinearLayout. */
	@Override
	public void onClick(View v) {
		// The first argument is always -1. A checked checkbox2 sends 0 (arm) and an unchecked one
		// sends 1 (disarm).
		mDisarmPresenter.sendCmd(-1, ((CheckBox) findViewById(R.id.checkbox2)).isChecked() ? 0 : 1);
	}

	@Override
	public void updateDisarmText(int state) {
		// Any state other than 1, for example 2, shows the armed text.
		stateTv.setText(state == 1 ? R.string.cmd_disarmed : R.string.cmd_armed);
		stateTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void updateDisarmUi(boolean hasDisarm) {
		setVisibility(hasDisarm ? View.VISIBLE : View.GONE);
	}
}
