/*
 * Hands the list carried in each message's obj to PackSearchResultAct, on the handler's thread.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * 搜索结果页：把公告带来的资讯包（obj）交给页面显示
 */
final class ResultHandler extends Handler {

	private final PackSearchResultAct act;

	ResultHandler(PackSearchResultAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message is handled the same way whatever its code. obj must be an ArrayList or
		// null, or the cast fails.
		PackSearchResultAct.access$1800(act, (ArrayList) msg.obj);
	}
}
