/*
 * Feeds each page of comments or reposts to CommentListAct. The response is kept as its
 * pageAdapter, and the last item's time is kept as sinceId for the next request. On failure the
 * progress bar is hidden and the refresh button is shown.
 */
package com.wellato.android.yocai.weibo.ui;

import android.os.Message;
import android.view.View;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.weibo.model.Weibo;

/**
 * 评论、转发列表的应答：一页交给 showComments（腾讯微博记下最后一条的时间，下一页取它之前的）；
 * 失败时显示“刷新”
 */
final class CommentListCallback implements MessageListener {

	private final CommentListAct act;

	CommentListCallback(CommentListAct act) {
		this.act = act;
	}

	public void handleMessage(Message msg) {
		final ApiResponse response = (ApiResponse) msg.obj;
		act.pageAdapter = response;
		if (!response.getList().isEmpty()) {
			// An empty page leaves sinceId as it was.
			act.sinceId = ((Weibo) response.getList().get(response.getList().size() - 1)).getTime();
		}
		// A page parameter below 1 is treated as page 1.
		act.showComments(response.getList(), Math.max(RequestParams.getInt("page", msg), 1));
	}

	public void handleError(Message msg) {
		act.findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
		act.refreshButton.setVisibility(View.VISIBLE);
	}
}
