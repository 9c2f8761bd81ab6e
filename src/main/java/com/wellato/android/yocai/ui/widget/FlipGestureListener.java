/*
 * Gesture handler for FlipView that turns scroll gestures into page-turn dragging. The first
 * scroll of a drag calls beginFlip at the press point, and each scroll then moves the touch point
 * and redraws. Other gestures return false and are left to the views on the page.
 */
package com.wellato.android.yocai.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** FlipView 的手势：拖动时从按下的角开始翻页，翻页的折角跟着手指走；点击留给页上的视图 */
final class FlipGestureListener implements GestureDetector.OnGestureListener {

	private final FlipView flipView;

	FlipGestureListener(FlipView flipView) {
		this.flipView = flipView;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// While an animation runs, scrolls are consumed and ignored.
		if (flipView.animating) {
			return true;
		}
		if (!flipView.dragging) {
			// e1 is the original press, so the flip starts from where the finger went down, not
			// where the scroll was first noticed.
			flipView.beginFlip(e1.getX(), e1.getY());
		}
		flipView.setTouchPoint(e2.getX(), e2.getY());
		flipView.invalidate();
		// Returns the dragging flag as beginFlip left it, so the scroll is reported unhandled if
		// no flip began.
		return flipView.dragging;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}
}
