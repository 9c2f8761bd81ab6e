/*
 * Touch listener that, on finger up over a RadioButton, asks the group to check that button
 * exclusively.
 */
package com.wellato.android.yocai.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

/** TwoLineRadioGroup 里的单选按钮：手指抬起时选中它，组内其余按钮取消 */
final class RadioTouchListener implements View.OnTouchListener {

	private final TwoLineRadioGroup group;

	RadioTouchListener(TwoLineRadioGroup group) {
		this.group = group;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && v instanceof RadioButton) {
			group.checkExclusive((RadioButton) v, true);
		}
		// Returns false so the button still gets its normal touch handling, including its own
		// click and pressed state.
		return false;
	}
}
