/*
 * Feeds pages of score records (5909) into the list's adapter: it replaces the items while the
 * adapter is empty and appends otherwise. A failure marks a load error and shows a network toast.
 */
package com.wellato.android.user;

import java.util.ArrayList;

/** 积分记录的一页交给列表：列表还空时为第一页 */
final class ScoreRecordListener implements ScoreListener {

	private final UserScoreRecordPage page;

	ScoreRecordListener(UserScoreRecordPage page) {
		this.page = page;
	}

	public void onScoreResult(int code, boolean success, Object result) {
		// Results that arrive while the page's adapter is null are dropped.
		if (code != 5909 || page.adapter == null) {
			return;
		}
		UserScoreRecordPage.hideLoading(page);
		if (!success || !(result instanceof ArrayList)) {
			page.adapter.onLoadError();
			UserManager.getInstance(page.getApplicationContext()).showToast("网络连接异常");
		} else if (page.adapter.isEmpty()) {
			page.adapter.setItems((ArrayList) result);
		} else {
			page.adapter.addData((ArrayList) result);
		}
	}
}
