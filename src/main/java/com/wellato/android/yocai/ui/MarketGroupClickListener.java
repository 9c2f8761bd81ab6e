/*
 * Keeps at most one group expanded. Tapping an open group collapses it and sets selectedGroup to
 * -1. Tapping a closed group first collapses the remembered one, then expands the tapped group and
 * records it.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.ExpandableListView;

/** 模型市场同时只展开一个模型：点开一组时收起先前展开的那组 */
class MarketGroupClickListener implements ExpandableListView.OnGroupClickListener {

	private final StockModelMarketAct act;

	MarketGroupClickListener(StockModelMarketAct act) {
		this.act = act;
	}

	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
			act.selectedGroup = -1;
		} else {
			if (act.selectedGroup >= 0) {
				parent.collapseGroup(act.selectedGroup);
			}
			parent.expandGroup(groupPosition);
			act.selectedGroup = groupPosition;
		}
		// Returning true stops the list's own expand or collapse, which would otherwise undo this
		// one.
		return true;
	}
}
