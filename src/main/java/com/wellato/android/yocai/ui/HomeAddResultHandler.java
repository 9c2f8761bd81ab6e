/*
 * Passes messages to the base Handler only while the activity is not destroyed, so late messages
 * are dropped.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

/** 添加页的 Handler：页面关掉（destroyed）之后到的消息不再处理 */
class HomeAddResultHandler extends Handler {

	private final HomeAddResultAct act;

	HomeAddResultHandler(HomeAddResultAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!act.destroyed) {
			super.handleMessage(msg);
		}
	}
}
