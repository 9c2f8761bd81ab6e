/*
 * Consumes every touch on the user guide view so nothing beneath it receives the event, and hides
 * the guide when the finger lifts. Touches on other views return false and proceed normally.
 */
package com.wellato.android.yocai.ui;

import android.view.MotionEvent;
import android.view.View;

import com.wellato.android.yocai.R;

/**
 * 使用指南盖在页面上：点一下就关掉，触摸不再传给下面的页面
 */
final class TouchHandler implements View.OnTouchListener {

	private final AbsHome page;

	TouchHandler(AbsHome page) {
		this.page = page;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.home_user_guide) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				page.hideUserGuide();
			}
			return true;
		}
		return false;
	}
}
