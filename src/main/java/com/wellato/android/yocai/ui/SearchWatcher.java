/*
 * On each edit, sends a suggestion query (5102) through HomeStockAct's data manager, using the
 * page's listType as the category.
 */
package com.wellato.android.yocai.ui;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.wellato.android.yocai.network.RequestParams;

/** 我的个股的搜索框：输入变了就按输入的关键字取联想的股票（5102，类别为页面的 listType） */
class SearchWatcher implements TextWatcher {

	private final HomeStockAct act;

	SearchWatcher(HomeStockAct act) {
		this.act = act;
	}

	public void afterTextChanged(Editable s) {
		final String key = s.toString().trim();
		// 选中的建议（“名称(代码)”）不再查
		if (key.length() > 0 && !key.contains("(")) {
			// Sent on every qualifying edit, with no delay or cancelling.
			Message msg = Message.obtain(null, 5102, null);
			// fcode comes from the page's listType, so the same watcher searches whichever
			// category the page shows.
			RequestParams.put("fcode", act.listType, msg);
			RequestParams.put("key", key, msg);
			RequestParams.put("sorder", 0, msg);
			act.getDataManager().send(msg);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
