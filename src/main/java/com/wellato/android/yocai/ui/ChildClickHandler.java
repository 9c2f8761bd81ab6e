/*
 * Child-click listener that always returns false, so ExpandableListView treats each child click as
 * not handled.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 子项点击：基类不处理（返回 false），由页面自己设的监听者处理
 */
final class ChildClickHandler implements ExpandableListView.OnChildClickListener {

	ChildClickHandler(AbsExpandableListHome page) {
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}
}
