/*
 * Handles the delayed what-0 message of StockConclusionAct by calling disableFullLoad and ignores
 * every other message code.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;
import android.os.Message;

/**
 * StockConclusionAct 的延时消息（what 0）：到时不再整表重画（StockConclusionAct.disableFullLoad）。
 */
class ConclusionHandler extends Handler {
	private final StockConclusionAct act;

	ConclusionHandler(StockConclusionAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			StockConclusionAct.disableFullLoad(act);
		}
	}
}
