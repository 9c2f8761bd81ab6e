/*
 * Drives NewsSwitcher's rotation with a message 0 that posts itself again.
 */
package com.wellato.android.yocai.home2.ui;

import android.os.Handler;
import android.os.Message;

/**
 * NewsSwitcher 的轮换：startAutoSwitch 之后每隔 intervalMillis 换下一条，stopAutoSwitch 后停下
 */
final class NewsSwitcherHandler extends Handler {

	private final NewsSwitcher switcher;

	NewsSwitcherHandler(NewsSwitcher switcher) {
		this.switcher = switcher;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each handled message 0 posts the next one after intervalMillis, and the chain ends at
		// the first message handled while switcher.paused is false.
		if (msg.what == 0 && switcher.paused) {
			switcher.showNextNews();
			sendEmptyMessageDelayed(0, switcher.intervalMillis);
		}
	}
}
