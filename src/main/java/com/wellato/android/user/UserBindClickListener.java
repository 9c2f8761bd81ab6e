/*
 * The bind button calls UserBindTipPage.bindUser; any other clicked view finishes the tip page.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 绑定提示页：绑定本机、取消 */
final class UserBindClickListener implements View.OnClickListener {

	private final UserBindTipPage page;

	UserBindClickListener(UserBindTipPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.user_bind_tip_button) {
			UserBindTipPage.bindUser(page);
		} else {
			page.finish();
		}
	}
}
