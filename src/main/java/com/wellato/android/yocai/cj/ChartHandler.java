/*
 * Dispatches delayed messages for the stock chart page to its static helpers and data requests.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;
import android.os.Message;

import com.wellato.android.yocai.data2.StockQuote;

/**
 * StockConjunctureAct 的消息：
 * 1048593（打开时发出）查本机首页是否已有这只股票（2033），应答决定加号是否显示；
 * 0（每次分时行情应答后 5 分钟）取上次行情之后的新行情（5158），当天收盘（afternoonEnd）之后不再取。
 */
class ChartHandler extends Handler {
	private final StockConjunctureAct act;

	ChartHandler(StockConjunctureAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive once pageState is -1, or while there is no data manager, are
		// dropped.
		if (act.pageState == -1 || act.getDataManager() == null) {
			return;
		}
		switch (msg.what) {
		case 1048593:
			StockConjunctureAct.requestHomeItemCheck(act);
			break;
		case 0:
			// An afternoonEnd of 0 or less disables the cutoff, so polling continues.
			if (act.afternoonEnd > 0 && System.currentTimeMillis() > act.afternoonEnd) {
				break;
			}
			// 新行情接在当前分时线之后（cacheKey 不再是 zeroKey）
			act.cacheKey = act.lastUpdateTime;
			// Only the request is sent here; no follow-up 0 message is queued by this handler.
			StockQuote.request(act.lastUpdateTime, act.stockInfo.code, act.getDataManager());
			break;
		default:
			break;
		}
	}
}
