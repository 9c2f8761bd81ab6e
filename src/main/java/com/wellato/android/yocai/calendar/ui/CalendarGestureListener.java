/*
 * Turns a mainly horizontal fling into a page switch on the shared switcher.
 */
package com.wellato.android.yocai.calendar.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** 横向滑动换月：向左下一月，向右上一月；滑动时不再把触摸交给日子 */
final class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final CalendarSwitcher switcher;

	CalendarGestureListener(CalendarSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Mostly vertical flings, and flings without a start event, return false and stay
		// unconsumed. A negative velocityX means the finger moved left.
		if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
			return false;
		}
		CalendarSwitcher.startInterceptTouch(switcher);
		if (velocityX < 0) {
			switcher.showNext();
		} else {
			switcher.showPrevious();
		}
		return true;
	}
}
