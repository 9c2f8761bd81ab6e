/*
 * Handles replies to weibo-list requests for WeiboListAct. Each page is passed to showWeibos and
 * its last item's time is saved as maxId. An empty page or an error tells the adapter that there
 * is no more data.
 */
package com.wellato.android.yocai.weibo.ui;

import android.os.Message;

import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.weibo.model.Weibo;

/**
 * 微博列表的应答：一页微博交给 WeiboListAct.showWeibos；没有结果或请求失败时去掉“下一页”
 */
final class ItemClickListener implements MessageListener {

	private final WeiboListAct act;

	ItemClickListener(WeiboListAct act) {
		this.act = act;
	}

	public void handleMessage(Message msg) {
		final ApiResponse response = (ApiResponse) msg.obj;
		act.showWeibos(response.getList());
		if (!response.getList().isEmpty()) {
			// 腾讯微博的下一页取这一页最后一条之前的
			act.maxId = ((Weibo) response.getList().get(response.getList().size() - 1)).getTime();
		}
		// An empty page keeps the previous maxId and removes the next-page row.
		if (response.getList().isEmpty()) {
			act.adapter.onNoMoreData();
		}
	}

	public void handleError(Message msg) {
		act.showWeibos(new java.util.ArrayList());
		act.adapter.onNoMoreData();
	}
}
