/*
 * Passes messages to the base Handler only while the activity's active flag is true, so messages
 * that arrive while the page is inactive are dropped.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

/** 评股页的 Handler：页面不在前台（active 为 false）时不处理 */
class AssessStockHandler extends Handler {

	private final AssessStockAct act;

	AssessStockHandler(AssessStockAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (act.active) {
			super.handleMessage(msg);
		}
	}
}
