/*
 * Every constructor calls init, which loads the clear drawable, gives it bounds and sets its first
 * visibility. onTextChanged and onFocusChanged recompute that visibility. onTouchEvent clears the
 * text when a finger lifts inside the drawable's area. The right compound drawable slot is managed
 * here, so any right drawable set elsewhere is replaced on the next text or focus change.
 */
package com.NorroRen;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evverix.ecar.R;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text.
 */
public class EditTextWithDeleteButton extends EditText {

	private Drawable mDeleteDrawable;

	public EditTextWithDeleteButton(Context context) {
		super(context);
		init();
	}

	public EditTextWithDeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithDeleteButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mDeleteDrawable = getResources().getDrawable(R.drawable.edit_delete);
		// setCompoundDrawables draws with the bounds a drawable already has, so without these
		// explicit bounds the button would not appear.
		mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
		updateDeleteButton();
	}

	private void updateDeleteButton() {
		// The super constructor sets the text before init has loaded the drawable.
		if (mDeleteDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are kept; only the right slot, index 2, toggles.
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mDeleteDrawable : null, d[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateDeleteButton();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateDeleteButton();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap on the shown button clears the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mDeleteDrawable.getBounds().width()) {
			setText("");
			// Returning true keeps this up event from reaching the EditText's own handling.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
