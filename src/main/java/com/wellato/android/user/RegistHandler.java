/*
 * Takes the area list posted by RegistConnectivityReceiver and passes it to
 * UserRegistPage.showAreas on the handler's thread. Other message codes are ignored.
 */
package com.wellato.android.user;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 注册页的地区列表到了（msg.obj 为 Area 的列表），填入选择框
 */
final class RegistHandler extends Handler {

	static final int MSG_AREAS = 1;

	private final UserRegistPage page;

	RegistHandler(UserRegistPage page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_AREAS) {
			UserRegistPage.showAreas(page, (List) msg.obj);
		}
	}
}
