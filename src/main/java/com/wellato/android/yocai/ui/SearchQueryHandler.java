/*
 * Each message sends one search (5102) for DialogSearchAct's trimmed input, using its searchType.
 * Nothing is sent while the activity is finishing or its queries are turned off.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;

import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

/** DialogSearchAct：按输入的文字查股票或贵金属（5102），应答回到界面的 handleMessage */
final class SearchQueryHandler extends Handler {

	private final DialogSearchAct act;
	private RequestSender sender;

	SearchQueryHandler(DialogSearchAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		if (act.isFinishing() || !act.queryEnabled) {
			return;
		}
		// The trimmed text is saved on the activity as pendingQuery before the request goes out.
		act.pendingQuery = act.searchInput.getText().toString().trim();
		if (sender == null) {
			// The sender is created on the first message and reused after that.
			sender = RequestSender.getInstance(act);
		}
		final Message request = Message.obtain(null, 5102);
		RequestParams.put("fcode", act.searchType, request);
		RequestParams.put("key", act.pendingQuery, request);
		RequestParams.put("sorder", 0, request);
		// Marked as not cacheable, so a repeated keyword is sent again rather than answered from a
		// cache.
		RequestParams.setCacheable(request, false);
		sender.send(request);
	}
}
