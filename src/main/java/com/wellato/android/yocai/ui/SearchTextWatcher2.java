/*
 * On every edit with non-empty trimmed text, sends a stock suggestion query (5102) through
 * AssessStockAct's data manager.
 */
package com.wellato.android.yocai.ui;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

import com.wellato.android.yocai.network.RequestParams;

/** 评股页的搜索框：输入变了就按输入的关键字取联想的股票（5102） */
class SearchTextWatcher2 implements TextWatcher {

	private final AssessStockAct act;

	SearchTextWatcher2(AssessStockAct act) {
		this.act = act;
	}

	public void afterTextChanged(Editable s) {
		// The trimmed key is stored on the activity even when it is empty, so searchKey always
		// matches the box.
		act.searchKey = s.toString().trim();
		// There is no delay or cancelling: typing "abc" sends "a", "ab" and "abc" as separate
		// queries.
		if (act.searchKey.length() > 0) {
			Message msg = Message.obtain(null, 5102, null);
			RequestParams.put("fcode", "stock", msg);
			RequestParams.put("key", act.searchKey, msg);
			RequestParams.put("sorder", 0, msg);
			act.getDataManager().send(msg);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
