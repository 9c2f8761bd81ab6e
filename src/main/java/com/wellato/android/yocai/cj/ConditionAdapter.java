/*
 * Holds the draggable conditions of StockMultChooseAct. The list starts as act.firstGroup,
 * showGroup swaps in another group, and DropHandler removes a condition once it lands in a column.
 * Rows show each Condition's label, while getItem gives the drag list a new SortItem that carries
 * only that label.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.Condition;
import com.wellato.android.yocai.data2.SortItem;

import java.util.ArrayList;

/**
 * 多条件选股上方可拖动的条件：当前分组中还没有放进下面三栏的条件。拖动的列表取每一行的 SortItem（名称）
 */
final class ConditionAdapter extends BaseAdapter {

	private final StockMultChooseAct act;
	private final ArrayList items = new ArrayList();

	ConditionAdapter(StockMultChooseAct act) {
		this.act = act;
		showGroup(act.firstGroup);
	}

	/** 换成一个分组的条件 */
	void showGroup(ArrayList group) {
		// The group's elements are copied into items, so a later remove leaves the caller's list
		// untouched. A null group leaves the list empty.
		items.clear();
		if (group != null) {
			items.addAll(group);
		}
		notifyDataSetChanged();
	}

	void remove(Condition item) {
		if (items.remove(item)) {
			notifyDataSetChanged();
		}
	}

	Condition getCondition(int position) {
		return (Condition) items.get(position);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		SortItem item = new SortItem();
		item.name = getCondition(position).label;
		return item;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: act.getLayoutInflater().inflate(R.layout.item_condition_drag, parent, false);
		((TextView) v.findViewById(R.id.name)).setText(getCondition(position).label);
		return v;
	}
}
