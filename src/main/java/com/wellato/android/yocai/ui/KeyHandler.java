/*
 * While the popup has focus, forwards only the key-down of back and menu to the page's onKeyDown
 * and returns its result. Other keys and key-ups return false, so the view handles them itself.
 */
package com.wellato.android.yocai.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 弹出菜单有焦点时，返回键与菜单键仍交给页面（页面先关掉菜单）
 */
final class KeyHandler implements View.OnKeyListener {

	private final AbsHome page;

	KeyHandler(AbsHome page) {
		this.page = page;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
			return page.onKeyDown(keyCode, event);
		}
		return false;
	}
}
