/*
 * Passes messages on to Handler's default handling only while the stock activity's destroyed flag
 * is false.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

/** 股票页的 Handler：页面已关（destroyed）时不处理 */
class StockHandler extends Handler {

	private final StockAct act;

	StockHandler(StockAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!act.destroyed) {
			super.handleMessage(msg);
		}
	}
}
