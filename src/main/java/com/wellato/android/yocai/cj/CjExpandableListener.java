/*
 * Opens FinanceIndexTabAct for a tapped child of the related-items list, passing that child's
 * MenuItem2 as the "menu" extra.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.wellato.android.yocai.data2.MenuItem2;

/**
 * 相关品种的子项单击：打开那个品种的数据、相关品种与影响市场
 */
final class CjExpandableListener implements ExpandableListView.OnChildClickListener {

	private final CjRelationAct act;

	CjExpandableListener(CjRelationAct act) {
		this.act = act;
	}

	public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
		// The adapter's child object must be a MenuItem2 or the cast fails. Returning true marks
		// the click as consumed.
		MenuItem2 menu = (MenuItem2) parent.getExpandableListAdapter().getChild(group, child);
		Intent intent = new Intent(act, FinanceIndexTabAct.class);
		intent.putExtra("menu", menu);
		act.startActivity(intent);
		return true;
	}
}
