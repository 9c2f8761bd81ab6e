/*
 * Each instance serves one of two screens, chosen by its constructor; the other field stays null,
 * and onClick branches on which one is set. The clicked button hides and a progress bar shows
 * before the reload starts.
 */
package com.wellato.android.yocai.weibo.ui;

import android.view.View;

import com.wellato.android.yocai.R;

/**
 * “刷新”：评论列表重新取第一页，话题微博重取上次的那一页
 */
final class RefreshClickListener implements View.OnClickListener {

	private final CommentListAct act;
	private final WeiboBroadcastingAct broadcasting;

	RefreshClickListener(CommentListAct act) {
		this.act = act;
		this.broadcasting = null;
	}

	RefreshClickListener(WeiboBroadcastingAct broadcasting) {
		this.act = null;
		this.broadcasting = broadcasting;
	}

	public void onClick(View v) {
		v.setVisibility(View.GONE);
		if (broadcasting != null) {
			// 重取上次要的那一页
			broadcasting.progressBar.setVisibility(View.VISIBLE);
			broadcasting.loadPage(broadcasting.page);
			return;
		}
		act.findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
		CommentListAct.reload(act, act.weiboType);
	}
}
