/*
 * When a chosen stock is tapped, its row item is passed to the result screen's addToHome.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.data2.MenuItem2;

/**
 * 点选一只选出的股票：加到首页
 */
final class ResultItemClickListener implements AdapterView.OnItemClickListener {
	private final StockChooseResultAct act;

	ResultItemClickListener(StockChooseResultAct act) {
		this.act = act;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// The instanceof check skips any item that is not a MenuItem2, including null, instead of
		// failing on the cast.
		if (item instanceof MenuItem2) {
			act.addToHome((MenuItem2) item);
		}
	}
}
