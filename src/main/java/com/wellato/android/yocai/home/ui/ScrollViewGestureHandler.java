/*
 * Passes the flings from GestureDetector on to the ScrollViewPager's gestureListener, with the
 * detector's velocities.
 */
package com.wellato.android.yocai.home.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** ScrollViewPager 的手势：快速滑动交给 setOnGestureListener 设的监听者，其余照常 */
final class ScrollViewGestureHandler extends GestureDetector.SimpleOnGestureListener {

	private final ScrollViewPager pager;

	ScrollViewGestureHandler(ScrollViewPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (pager.gestureListener != null) {
			pager.gestureListener.onFling(pager, velocityX, velocityY);
		}
		// Returning false tells the GestureDetector that the fling was not consumed, even when a
		// listener was called.
		return false;
	}
}
