/*
 * Gesture handler for the floating window: a single tap calls launchStartAct and returns true,
 * which consumes the tap.
 */
package com.wellato.android.yocai.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 点一下悬浮窗：回到程序（打开启动页）
 */
final class FloatGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final WindowFloatView view;

	FloatGestureListener(WindowFloatView view) {
		this.view = view;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		view.launchStartAct();
		return true;
	}
}
