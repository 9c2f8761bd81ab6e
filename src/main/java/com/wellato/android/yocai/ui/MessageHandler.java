/*
 * Sends one of two requests for the stock analysis page through its data manager, chosen by
 * msg.what; other messages are ignored.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.Constants;

/**
 * 选股分析页的两件事：1048593 查这只股票是否已在首页（登录时问服务器 5273，否则本机 2033），
 * 1048592 取这只股票的智能简评（5253）
 */
class MessageHandler extends Handler {

	private final SelectStockAnalysisAct act;

	MessageHandler(SelectStockAnalysisAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1048593: {
			UserInfo user = UserManager.getInstance(act).getCurrentUser();
			// With no logged-in user, the activity's own requestHomeItems is used instead of
			// asking the server.
			if (user == null) {
				SelectStockAnalysisAct.requestHomeItems(act);
			} else {
				Message request = Message.obtain(null, 5273, null);
				RequestParams.put("account", user.account, request);
				// The request is marked not cacheable, so the answer comes from the server and not
				// from a stored reply.
				RequestParams.setCacheable(request, false);
				act.getDataManager().send(request);
			}
			break;
		}
		case 1048592: {
			Message request = Message.obtain(null, 5253, null);
			RequestParams.put("code", act.stock.code, request);
			// cdate is today's date as eight digits in yyyyMMdd form.
			RequestParams.put("cdate", Constants.formatNow("yyyyMMdd"), request);
			act.getDataManager().send(request);
			break;
		}
		default:
			break;
		}
	}
}
