/*
 * On message 2298133, calls the activity's showUserGuide if it has a data manager. Every other
 * message is ignored.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

/** 我的个股：刷新（2298133）时重取自选股的列表 */
class HandlerCallback extends Handler {

	private final HomeStockAct act;

	HandlerCallback(HomeStockAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2298133 && act.getDataManager() != null) {
			act.showUserGuide();
		}
	}
}
