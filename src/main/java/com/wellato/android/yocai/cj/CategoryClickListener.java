/*
 * Placeholder child-click listener that ignores the activity it is given and returns false,
 * leaving clicks to the list's default handling.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 列表还没有数据时的子项单击：不处理（有了适配器后换成 ForecastClickListener）
 */
final class CategoryClickListener implements ExpandableListView.OnChildClickListener {

	CategoryClickListener(CjIndexAct act) {
	}

	public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
		return false;
	}
}
