/*
 * Feeds an expandable list from a fixed array of group names and a map from name to child list,
 * looking the children up again on every call. A group with no entry in the map shows as empty
 * rather than failing, and group and child ids are plain positions. Group rows and child rows
 * share one line layout, and a recycled view is reused only when it is a TextView.
 */
package com.wellato.android.yocai.cj;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分组列表：组名依次取自 names，每组的项（MenuItem2）在 groups 中以组名为键
 */
final class CategoryAdapter extends BaseExpandableListAdapter {

	private final String[] names;
	private final HashMap groups;

	CategoryAdapter(String[] names, HashMap groups) {
		this.names = names;
		this.groups = groups;
	}

	/** mode 未用到：各组同样显示 */
	CategoryAdapter(String[] names, HashMap groups, byte mode) {
		this(names, groups);
	}

	private ArrayList children(int group) {
		ArrayList list = (ArrayList) groups.get(names[group]);
		// A name with no entry gives a fresh empty list each time, e.g. such a group shows "(0)"
		// and cannot expand into anything.
		return list == null ? new ArrayList() : list;
	}

	public int getGroupCount() {
		return names.length;
	}

	public int getChildrenCount(int group) {
		return children(group).size();
	}

	public Object getGroup(int group) {
		return names[group];
	}

	public Object getChild(int group, int child) {
		return children(group).get(child);
	}

	public long getGroupId(int group) {
		return group;
	}

	public long getChildId(int group, int child) {
		return child;
	}

	public boolean hasStableIds() {
		// Ids are positions, so they are not stable across data changes.
		return false;
	}

	public boolean isChildSelectable(int group, int child) {
		return true;
	}

	private TextView line(View convertView, ViewGroup parent) {
		return convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_line, parent, false);
	}

	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
		TextView view = line(convertView, parent);
		// 留出左边的展开箭头
		view.setPadding(Math.round(40 * parent.getResources().getDisplayMetrics().density), view.getPaddingTop(),
				view.getPaddingRight(), view.getPaddingBottom());
		view.setText(names[group] + " (" + getChildrenCount(group) + ")");
		return view;
	}

	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
		TextView view = line(convertView, parent);
		// Four leading spaces indent children under their group title.
		view.setText("    " + ((MenuItem2) getChild(group, child)).name);
		return view;
	}
}
