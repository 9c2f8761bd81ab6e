/*
 * Drives the zoom controls of StockToUserAct. SHOW displays them and reschedules HIDE 3000 ms
 * later, so repeated SHOWs keep the controls up until three seconds after the last one.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;
import android.os.Message;

/**
 * 触摸时显示缩放按钮，停止触摸 3 秒后收起
 */
final class DetailHandler extends Handler {

	static final int SHOW = 4369;
	static final int HIDE = 4370;

	private final StockToUserAct act;

	DetailHandler(StockToUserAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (act.destroyed) {
			return;
		}
		switch (msg.what) {
		case SHOW:
			StockToUserAct.showZoomControls(act);
			removeMessages(HIDE);
			sendEmptyMessageDelayed(HIDE, 3000);
			break;
		case HIDE:
			StockToUserAct.hideZoomControls(act);
			break;
		}
	}
}
