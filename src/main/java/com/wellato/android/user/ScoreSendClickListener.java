/*
 * The transfer button asks for confirmation through requestConfirm instead of sending at once; any
 * other view finishes the page.
 */
package com.wellato.android.user;

import android.view.View;

import com.wellato.android.yocai.R;

/** 积分转赠页：转赠（先确认）、返回 */
final class ScoreSendClickListener implements View.OnClickListener {

	private final UserScoreSendPage page;

	ScoreSendClickListener(UserScoreSendPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.user_score_send_button1) {
			UserScoreSendPage.requestConfirm(page);
		} else {
			page.finish();
		}
	}
}
