/*
 * On message 2298132, reloads through HomeDapanAct.reloadData. Every other message is ignored.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

/** 删去一项之后（2298132）重新取大盘指数列表 */
class HomeDapanHandler extends Handler {

	private final HomeDapanAct act;

	HomeDapanHandler(HomeDapanAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2298132) {
			HomeDapanAct.reloadData(act);
		}
	}
}
