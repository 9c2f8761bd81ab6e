/*
 * Drives SelectStockResultAct by message code: 1048592 shows the progress bar and 1048593 starts
 * getting results.
 */
package com.wellato.android.yocai.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellato.android.yocai.R;

/**
 * 选股结果页的两件事：1048592 显示载入圈；1048593 取结果（带着选股条件 "key" 打开时按条件选股 5160，
 * 否则取这个模型的结果 5212）
 */
final class SelectStockResultHandler extends Handler {

	private final SelectStockResultAct act;

	SelectStockResultHandler(SelectStockResultAct act) {
		this.act = act;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other message code is ignored.
		switch (msg.what) {
		case 1048592:
			act.findViewById(R.id.select_stock_result_progressbar).setVisibility(View.VISIBLE);
			break;
		case 1048593:
			// An intent with a "key" extra runs searchByKeyword. Without one, showUserGuide runs.
			if (act.getIntent().hasExtra("key")) {
				SelectStockResultAct.searchByKeyword(act);
			} else {
				act.showUserGuide();
			}
			break;
		}
	}
}
