/*
 * Returns RESULT_OK to the caller only for the confirm button; any other click returns
 * RESULT_CANCELED. The page finishes either way.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.view.View;

import com.wellato.android.yocai.R;

/** 转赠确认页：确定（RESULT_OK，转赠页随即提交）、取消 */
final class ScoreSendTipClickListener implements View.OnClickListener {

	private final UserScoreSendTipPage page;

	ScoreSendTipClickListener(UserScoreSendTipPage page) {
		this.page = page;
	}

	public void onClick(View v) {
		page.setResult(v.getId() == R.id.user_send_score_send_tip_button1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		page.finish();
	}
}
