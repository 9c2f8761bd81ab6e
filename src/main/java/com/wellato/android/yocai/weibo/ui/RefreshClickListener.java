package com.wellato.android.yocai.weibo.ui;

import android.view.View;

import com.wellato.android.yocai.R;

/**
 * “刷新”：重新取第一页
 */
final class RefreshClickListener implements View.OnClickListener {

	private final CommentListAct act;

	RefreshClickListener(CommentListAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		v.setVisibility(View.GONE);
		act.findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
		CommentListAct.reload(act, act.weiboType);
	}
}
