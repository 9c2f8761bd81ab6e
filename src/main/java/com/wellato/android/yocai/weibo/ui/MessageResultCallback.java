/*
 * Handles weibo-search replies. The response is stored on WeiboMessageSearchAct and its list is
 * shown. An empty page or a failed request adds nothing and hides the next-page row.
 */
package com.wellato.android.yocai.weibo.ui;

import android.os.Message;

import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.MessageListener;

import java.util.ArrayList;

/**
 * 搜微博的应答：一页结果交给 showResults；没有结果或失败时去掉“下一页”
 */
final class MessageResultCallback implements MessageListener {

	private final WeiboMessageSearchAct act;

	MessageResultCallback(WeiboMessageSearchAct act) {
		this.act = act;
	}

	public void handleMessage(Message msg) {
		act.response = (ApiResponse) msg.obj;
		act.showResults(act.response.getList());
		if (act.response.getList().isEmpty()) {
			act.adapter.onNoMoreData();
		}
	}

	public void handleError(Message msg) {
		act.showResults(new ArrayList());
		act.adapter.onNoMoreData();
	}
}
