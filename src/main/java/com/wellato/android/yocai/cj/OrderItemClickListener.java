/*
 * Adds the tapped ranking row's StockItem, taken from the list's adapter, to the home page through
 * StockOrderAct.addToHome. The adapter must return StockItem objects.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.data2.StockItem;

/**
 * 点排行里的一只股票：加到首页
 */
final class OrderItemClickListener implements AdapterView.OnItemClickListener {

	private final StockOrderAct act;

	OrderItemClickListener(StockOrderAct act) {
		this.act = act;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		act.addToHome((StockItem) parent.getAdapter().getItem(position));
	}
}
