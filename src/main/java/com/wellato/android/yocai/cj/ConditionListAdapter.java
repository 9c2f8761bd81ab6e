/*
 * Feeds the simple-screening expandable list straight from the activity. groupNames gives the
 * group headers, and childNames, indexed in the same order, gives each group's String array of
 * labels. Nothing is cached, so the activity must keep both aligned and change them before
 * notifying. Group and child rows share one text helper and differ only in their left indent.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * 简单选股的条件：组名为一级，组内条件的文字为二级（页面的 groupNames 与 childNames）
 */
final class ConditionListAdapter extends BaseExpandableListAdapter {

	private final StockSimpleChooseAct act;

	ConditionListAdapter(StockSimpleChooseAct act) {
		this.act = act;
	}

	public int getGroupCount() {
		return act.groupNames.length;
	}

	public int getChildrenCount(int groupPosition) {
		return ((String[]) act.childNames.get(groupPosition)).length;
	}

	public Object getGroup(int groupPosition) {
		return act.groupNames[groupPosition];
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((String[]) act.childNames.get(groupPosition))[childPosition];
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups and hasStableIds is false, so the list must not use these
		// ids to tell rows apart.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(convertView, parent, (String) getGroup(groupPosition), 48);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return text(convertView, parent, (String) getChild(groupPosition, childPosition), 72);
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View text(View convertView, ViewGroup parent, String text, int indent) {
		View v = convertView != null ? convertView
				: act.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		TextView view = (TextView) v.findViewById(android.R.id.text1);
		view.setText(text);
		view.setTextColor(0xFF000000);
		// Padding is in pixels: groups sit 48 px in and children 72 px in, while top, right and
		// bottom keep the layout's values.
		view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
		return v;
	}
}
