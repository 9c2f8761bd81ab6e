/*
 * Passes a non-null list from a 5900 message to onQuestionsLoaded on the handler's looper thread.
 * Null payloads and other codes are dropped.
 */
package com.wellato.android.yocai.usercenter;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/** 注册界面：安全问题取到后（5900）在主线程上填进下拉框 */
final class RegistHandler extends Handler {

	private final UserRegistNewAct act;

	RegistHandler(UserRegistNewAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5900 && msg.obj != null) {
			UserRegistNewAct.onQuestionsLoaded(act, (List) msg.obj);
		}
	}
}
