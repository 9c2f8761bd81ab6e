/*
 * Switches the multi-condition chooser to the tapped group. Only the tapped tab is checked, its id
 * is stored as the selected index, and that group's conditions are shown.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * 多条件选股的分组标签：标签的 id 是分组在 groupNames 中的位置；点一个分组，上方换成这一组还没选的条件
 */
final class TabClickListener implements View.OnClickListener {

	private final StockMultChooseAct act;

	TabClickListener(StockMultChooseAct act) {
		this.act = act;
	}

	public void onClick(View v) {
		for (int i = 0; i < act.tabContainer.getChildCount(); i++) {
			((CheckedTextView) act.tabContainer.getChildAt(i)).setChecked(act.tabContainer.getChildAt(i) == v);
		}
		act.selectedIndex = v.getId();
		act.upAdapter.showGroup((ArrayList) act.groupedConditions.get(act.groupNames.get(act.selectedIndex)));
		// Runs after showGroup so that conditions already placed in a column are taken out of the
		// group just shown.
		act.removeSelectedItems();
	}
}
