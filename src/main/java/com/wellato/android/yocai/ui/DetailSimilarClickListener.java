/*
 * Opens quick search for similar news. Builds message 5023 holding the item's type and a like
 * clause derived from the detail's similarFlag, then starts the quick_search intent with the title
 * and request as extras.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.data2.StockDetail;
import com.wellato.android.yocai.network.RequestParams;

/** DetailAct 的相似资讯：按正文的 similarFlag（a_b#c 形式的关键字）搜索同类资讯 */
final class DetailSimilarClickListener implements View.OnClickListener {

	private final DetailAct act;

	DetailSimilarClickListener(DetailAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		final StockDetail detail = act.currentNews();
		// With no detail loaded or no similarFlag, the click does nothing.
		if (detail == null || detail.similarFlag == null) {
			return;
		}
		final Message request = Message.obtain(null, 5023);
		// toggleMenu is called here and supplies the item whose type is searched.
		RequestParams.put("type", act.toggleMenu().type, request);
		// Rewrites the "x like" text produced by buildLikeQuery to "title like", so the clause
		// names title.
		RequestParams.put("like", DetailAct.buildLikeQuery(detail.similarFlag).replace("x like", "title like"), request);
		final Intent intent = IntentFactory.create(act, "com.wellato.android.yocai.quick_search");
		intent.putExtra("title", act.similarNewsTitle);
		intent.putExtra("request", request);
		act.startActivity(intent);
	}
}
