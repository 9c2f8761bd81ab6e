/*
 * Window settings for the floating view, with public fields and defaults: a 48 × 48 panel at the
 * top left, 120 down, 80% opaque.
 */
package com.wellato.android.yocai.ui.widget;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 悬浮窗的窗口设置（宽高以 dp 计）
 */
public final class FloatSettings {

	public int type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
	/**
	 * With FLAG_NOT_FOCUSABLE the window takes no key input focus, so keys keep going to the
	 * window beneath it.
	 */
	public int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	public int gravity = Gravity.LEFT | Gravity.TOP;
	public int x = 0;
	public int y = 120;
	public int width = 48;
	public int height = 48;
	public float alpha = 0.8f;
	public int format = PixelFormat.TRANSLUCENT;
	public Object extra;
	/**
	 * The screen size fields have no default and stay 0 until set.
	 */
	public int screenWidth;
	public int screenHeight;
}
