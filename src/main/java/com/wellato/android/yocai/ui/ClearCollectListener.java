/*
 * Clear button of the collect list. Sends message 2010 with each collected NewsItem to the data
 * manager, then empties the list and redraws it.
 */
package com.wellato.android.yocai.ui;

import android.os.Message;
import android.view.View;

import com.wellato.android.yocai.data2.NewsItem;

import java.util.ArrayList;

/** CollectAct 的清空按钮：删掉全部收藏（每条经 2010），列表随即清空 */
final class ClearCollectListener implements View.OnClickListener {

	private final CollectAct act;

	ClearCollectListener(CollectAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		// With no list or an empty one, nothing is sent and nothing is redrawn.
		if (act.collectList == null || act.collectList.isEmpty()) {
			return;
		}
		// Iterates over a copy, so changes made to collectList while sending cannot disturb the
		// loop. Each element must be a NewsItem.
		for (Object item : new ArrayList(act.collectList)) {
			act.getDataManager().send(Message.obtain(null, 2010, (NewsItem) item));
		}
		act.collectList.clear();
		act.refreshList(act.collectList);
	}
}
