/*
 * Turns the screen's start message 65538 into request 5214, built from the intent's code and TYPE
 * extras and sent through the screen's data manager.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;
import android.os.Message;

import com.wellato.android.yocai.network.RequestParams;

/**
 * 个股画法页的启动消息：65538 取这只股票这一周期的画法记录（5214），回复交给页面的 handleMessage
 */
final class TradeMindDetailsHandler extends Handler {

	private final TradeMindDetailsAct act;

	TradeMindDetailsHandler(TradeMindDetailsAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message, or a screen that has no data manager yet, is ignored.
		if (msg.what == 65538 && act.getDataManager() != null) {
			Message request = Message.obtain(null, 5214);
			RequestParams.put("code", act.getIntent().getStringExtra("code"), request);
			RequestParams.put("type", act.getIntent().getStringExtra("TYPE"), request);
			// The request is marked not cacheable.
			RequestParams.setCacheable(request, false);
			act.getDataManager().send(request);
		}
	}
}
