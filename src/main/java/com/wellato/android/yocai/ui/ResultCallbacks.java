/*
 * Routes actions from PackSearchResultAct's shelf and list back to the activity. Adding a pack to
 * home sends message 2017 to the data manager, opening a pack starts its content screen, and a
 * page request goes through access$1700.
 */
package com.wellato.android.yocai.ui;

import android.os.Message;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.data2.HomeItemInfo;

/**
 * 搜索结果页的书架/列表操作：加到首页（2017）、打开资讯包、载入下一页
 */
final class ResultCallbacks implements AdapterCallback, ListCallback {

	private final PackSearchResultAct act;

	ResultCallbacks(PackSearchResultAct act, byte unused) {
		this.act = act;
	}

	public void onAddToHome(HomeItemInfo pack) {
		// The pack travels as the message obj of message 2017.
		act.getDataManager().send(Message.obtain(null, 2017, pack));
	}

	public void onOpen(HomeItemInfo pack) {
		// The pack is passed as the pack_item extra of the pack_content screen.
		act.startActivity(IntentFactory.create(act, "pack_content").putExtra("pack_item", pack));
	}

	public void onLoadPage(int page) {
		PackSearchResultAct.access$1700(act, page);
	}
}
