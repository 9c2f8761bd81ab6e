/*
 * Handler for the report page. The single message code it handles makes the loading image visible,
 * and ReportWebViewClient hides it again.
 */
package com.wellato.android.yocai.adviser;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellato.android.yocai.R;

/**
 * 智能报表：1048592 显示载入图（网页载完时 ReportWebViewClient 收起）
 */
final class ReportHandler extends Handler {

	private final ReportFormAct act;

	ReportHandler(ReportFormAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1048592) {
			act.findViewById(R.id.stock_loading_image).setVisibility(View.VISIBLE);
		}
	}
}
