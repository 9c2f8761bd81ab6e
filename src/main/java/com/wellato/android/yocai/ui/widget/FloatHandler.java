/*
 * Handler bound to the main looper, so posted work runs on the UI thread whichever thread creates
 * it.
 */
package com.wellato.android.yocai.ui.widget;

import android.os.Handler;
import android.os.Looper;

/**
 * 悬浮窗的 handler：总在主线程上（悬浮窗不论由哪个线程建出）
 */
final class FloatHandler extends Handler {

	FloatHandler(WindowFloatView view) {
		super(Looper.getMainLooper());
	}
}
