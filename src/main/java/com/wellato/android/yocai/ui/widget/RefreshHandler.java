/*
 * Handler made with the no-argument constructor, so it binds to the creating thread's looper.
 */
package com.wellato.android.yocai.ui.widget;

import android.os.Handler;

/**
 * FlashScreenView 的刷新 Handler（在创建控件的线程上）
 */
final class RefreshHandler extends Handler {

	RefreshHandler(FlashScreenView view) {
	}
}
