/*
 * Builds PackageCollectAct's list of collected packs off the main thread. Each pack becomes a
 * HomeItem of type 1 whose intent opens that pack's content, and the items go with the packs to
 * the activity's handler as message 0.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.network.CollectManager;

import java.util.ArrayList;

/** PackageCollectAct 每次回到前台：在后台读出收藏的资讯包，交给界面的 handler 显示 */
final class ResumeTask implements Runnable {

	private final PackageCollectAct act;

	ResumeTask(PackageCollectAct act) {
		this.act = act;
	}

	void resume() {
		// Each call starts a new thread, so two quick calls run two reads and post two results.
		new Thread(this).start();
	}

	public void run() {
		final ArrayList<HomeItemInfo> packs = CollectManager.getInstance().getPacks();
		final ArrayList<HomeItem> items = new ArrayList<HomeItem>();
		for (HomeItemInfo pack : packs) {
			final HomeItem item = new HomeItem();
			item.id = pack.id;
			item.title = pack.name;
			// Type 1, with the pack's id, and its name as the title. The intent carries the pack
			// itself as pack_item.
			item.type = 1;
			final Intent intent = IntentFactory.create(act, "com.wellato.android.yocai.pack_content");
			intent.putExtra("pack_item", pack);
			item.intent = intent;
			items.add(item);
		}
		// The items and the source packs go together in one CollectLoadResult, in the same order.
		// The handler then receives them on its own thread.
		act.handler.obtainMessage(0, new CollectLoadResult(items, packs)).sendToTarget();
	}
}
