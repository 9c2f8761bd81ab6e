/*
 * On message 1, sends request 5304 with the current keyword as key through the activity's data
 * manager. With no keyword, or for any other message, nothing is sent.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

import com.wellato.android.yocai.network.RequestParams;

/** 策略页的关键字：消息 1 按 keyword 查出股票代码（5304），应答由策略页接着搜索 */
class KeywordHandler extends Handler {

	private final StrategyAct act;

	KeywordHandler(StrategyAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && act.keyword != null) {
			Message request = Message.obtain(null, 5304);
			RequestParams.put("key", act.keyword, request);
			act.getDataManager().send(request);
		}
	}
}
