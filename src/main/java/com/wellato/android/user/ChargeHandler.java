/*
 * Handles messages on the charge page's main thread. On message 1011 it swaps the content area for
 * the purchase options and clears the page's first-launch flag.
 */
package com.wellato.android.user;

import android.os.Handler;
import android.os.Message;


/** 充值页：支付 SDK 初始化完成后（1011）换成 MM 支付的选项 */
final class ChargeHandler extends Handler {

	private final UserChargePage page;

	ChargeHandler(UserChargePage page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1011) {
			// The content view is hidden before showMmiapContent runs and shown again after it
			// returns.
			page.findViewById(page.contentId).setVisibility(android.view.View.GONE);
			page.showMmiapContent();
			page.findViewById(page.contentId).setVisibility(android.view.View.VISIBLE);
			UserChargePage.firstLaunch = false;
		}
	}
}
