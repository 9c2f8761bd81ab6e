/*
 * Carries MoreVarietiesAct list and shelf actions to the activity. Adding posts a Message with
 * what 2017 and the pack as obj through its data manager. Opening launches the "pack_content"
 * intent with the pack as "pack_item". A page request calls loadPage.
 */
package com.wellato.android.yocai.ui;

import android.os.Message;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.data2.HomeItemInfo;

/** 更多品种页（MoreVarietiesAct）的条目操作：加到首页（2017）、打开资讯包、载入某页 */
final class ShelfEventListener implements AdapterCallback, ListCallback {

	private final MoreVarietiesAct act;

	ShelfEventListener(MoreVarietiesAct act) {
		this.act = act;
	}

	public void onAddToHome(HomeItemInfo pack) {
		act.getDataManager().send(Message.obtain(null, 2017, pack));
	}

	public void onOpen(HomeItemInfo pack) {
		act.startActivity(IntentFactory.create(act, "pack_content").putExtra("pack_item", pack));
	}

	public void onLoadPage(int page) {
		act.loadPage(page);
	}
}
