/*
 * Shows the loading image of ReportContentAct on SHOW_LOADING and ignores all other codes; this
 * handler has no hide message.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellato.android.yocai.R;

/**
 * 报告页：1048592 显示加载中（网页加载完时 ReportWebViewClient 收起）
 */
final class ReportContentHandler extends Handler {

	static final int SHOW_LOADING = 1048592;

	private final ReportContentAct act;

	ReportContentHandler(ReportContentAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == SHOW_LOADING) {
			act.findViewById(R.id.stock_loading_image).setVisibility(View.VISIBLE);
		}
	}
}
