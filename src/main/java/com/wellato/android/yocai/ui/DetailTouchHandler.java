/*
 * On message 4369, shows the menu and queues HIDE for five seconds later. Each new 4369 first
 * removes the pending HIDE, so the delay restarts. HIDE hides the menu. Messages arriving after
 * destroy are dropped.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

/** DetailAct：一有触摸就显示菜单和缩放，停手 5 秒后收起 */
final class DetailTouchHandler extends Handler {

	private static final int HIDE = 4370;

	private final DetailAct act;

	DetailTouchHandler(DetailAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (act.destroyed) {
			return;
		}
		if (msg.what == 4369) {
			DetailAct.showMenu(act);
			removeMessages(HIDE);
			sendEmptyMessageDelayed(HIDE, 5000);
		} else if (msg.what == HIDE) {
			DetailAct.hideMenu(act);
		}
	}
}
