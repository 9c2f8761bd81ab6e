/*
 * Calls SelectConditionsAct.requestRiskRemind when message 69889 arrives and ignores every other
 * message code.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;
import android.os.Message;

/**
 * 自定条件选股页：69889 向服务器要风险提示（5313）
 */
final class RemindHandler extends Handler {

	private final SelectConditionsAct act;

	RemindHandler(SelectConditionsAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 69889) {
			SelectConditionsAct.requestRiskRemind(act);
		}
	}
}
