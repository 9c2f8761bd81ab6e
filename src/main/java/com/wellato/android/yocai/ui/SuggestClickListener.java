/*
 * Stores the code of a chosen MenuItem2 suggestion in the strategy activity's code field. A choice
 * of any other type leaves the previous code in place.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.data2.MenuItem2;

/** 策略页的搜索框里选中一只建议的股票：记下它的代码，按“搜索”时按这个代码查 */
class SuggestClickListener implements AdapterView.OnItemClickListener {

	private final StrategyAct act;

	SuggestClickListener(StrategyAct act) {
		this.act = act;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof MenuItem2) {
			act.code = ((MenuItem2) item).code;
		}
	}
}
