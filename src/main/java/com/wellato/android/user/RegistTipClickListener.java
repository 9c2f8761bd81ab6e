/*
 * Any click on the registration-success tip page finishes it, whatever view was clicked.
 */
package com.wellato.android.user;

import android.view.View;

/** 注册成功提示页：知道了，关闭 */
final class RegistTipClickListener implements View.OnClickListener {

	private final UserRegistTipPage page;

	RegistTipClickListener(UserRegistTipPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.finish();
	}
}
