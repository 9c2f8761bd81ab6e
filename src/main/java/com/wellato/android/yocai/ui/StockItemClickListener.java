/*
 * Turns a tapped row of the model list, a string map, into a StockModel. The "mid" value is parsed
 * as its id and "name" becomes its title. SelectStockResultAct is then started by class name with
 * the model under "stockModelSelectResult".
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.model.StockModel;

import java.util.HashMap;

/** 点我的模型中的一个：打开它的选股结果 */
class StockItemClickListener implements AdapterView.OnItemClickListener {

	private final StockSelectAct act;

	StockItemClickListener(StockSelectAct act) {
		this.act = act;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);
		StockModel model = new StockModel();
		// "mid" must be a decimal integer; a missing or non-numeric value throws
		// NumberFormatException here.
		model.id = Integer.parseInt(item.get("mid"));
		model.title = item.get("name");
		Intent intent = new Intent().setClassName(act, "com.wellato.android.yocai.ui.SelectStockResultAct");
		intent.putExtra("stockModelSelectResult", model);
		act.startActivity(intent);
	}
}
