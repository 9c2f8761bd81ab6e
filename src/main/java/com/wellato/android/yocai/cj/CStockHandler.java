/*
 * Keeps exactly one refresh message pending: each START or REFRESH clears queued refreshes before
 * queueing the next, so repeated START calls never stack timers.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;
import android.os.Message;

/**
 * 行情定时刷新：65537 开始，之后每 30 秒重取一次行情，页面关了就停
 */
final class CStockHandler extends Handler {

	static final int START = 65537;
	private static final int REFRESH = 65538;
	private static final long PERIOD = 30 * 1000L;

	private final CStockAct act;

	CStockHandler(CStockAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the activity is marked destroyed, the message is dropped and nothing new is queued,
		// which ends the loop.
		if (act.destroyed) {
			return;
		}
		switch (msg.what) {
		case REFRESH:
			act.reloadQuote();
			// fall through: the next refresh
		case START:
			removeMessages(REFRESH);
			sendEmptyMessageDelayed(REFRESH, PERIOD);
			break;
		}
	}
}
