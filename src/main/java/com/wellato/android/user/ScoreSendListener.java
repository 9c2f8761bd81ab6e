/*
 * Handles score-transfer results (5910): hides the loading state, then shows a toast chosen by the
 * server code.
 */
package com.wellato.android.user;

/** 积分转赠的结果：成功则关闭页面（RESULT_OK，用户中心随即刷新） */
final class ScoreSendListener implements ScoreListener {

	private final UserScoreSendPage page;

	ScoreSendListener(UserScoreSendPage page) {
		this.page = page;
	}

	public void onScoreResult(int code, boolean success, Object result) {
		if (code != 5910) {
			return;
		}
		UserScoreSendPage.hideLoading(page);
		final UserManager um = UserManager.getInstance(page.getApplicationContext());
		if (!success || result == null) {
			um.showToast("网络连接异常");
		} else if ("0".equals(((UserInfo) result).code)) {
			um.showToast("转赠成功");
			page.setResult(android.app.Activity.RESULT_OK);
			page.finish();
		} else if ("40003".equals(((UserInfo) result).code)) {
			um.showToast("受赠人不存在");
		} else {
			um.showToast("转赠失败");
		}
	}
}
