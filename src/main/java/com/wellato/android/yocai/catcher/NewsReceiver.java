/*
 * Any broadcast it receives makes the page it was built for rebuild its list; the intent's action
 * and extras are ignored.
 */
package com.wellato.android.yocai.catcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 捕到新资讯、删了捕手或记录变了：资讯页重列 */
final class NewsReceiver extends BroadcastReceiver {

	private final CatcherNewsPage page;

	NewsReceiver(CatcherNewsPage page) {
		this.page = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		page.refreshList();
	}
}
