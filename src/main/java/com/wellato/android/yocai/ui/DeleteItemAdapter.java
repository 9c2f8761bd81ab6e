/*
 * Checkable list of home items for deletion. toggleItem adds or removes the item at a position in
 * the selected list and redraws. getView checks each row whose item is in that list, and
 * getSelectedItems hands a copy to the caller.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.model.HomeItem;

import java.util.ArrayList;

/** 首页各项（删除）：名称（代码），点一下选中或取消 */
class DeleteItemAdapter extends BaseAdapter {

	private final HomeDelAct act;
	private final ArrayList items;
	/**
	 * Holds the items themselves, not positions, so matching relies on equals.
	 */
	private final ArrayList selected = new ArrayList();

	DeleteItemAdapter(HomeDelAct act, ArrayList items) {
		this.act = act;
		this.items = items;
	}

	void toggleItem(int position) {
		Object item = items.get(position);
		// remove returns false when the item is absent, and then the item is added, so one call
		// flips its state.
		if (!selected.remove(item)) {
			selected.add(item);
		}
		notifyDataSetChanged();
	}

	ArrayList getSelectedItems() {
		// A copy, so changes the caller makes do not alter the selection.
		return new ArrayList(selected);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_check_line, parent, false);
		}
		Object item = getItem(position);
		// item_check_line must have a CheckedTextView root for this cast.
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(label(item));
		text.setChecked(selected.contains(item));
		return convertView;
	}

	/** 一行的文字：名称（代码） */
	String label(Object item) {
		HomeItem home = (HomeItem) item;
		// For example, name "ABC" and code "600000" give "ABC(600000)".
		return home.name + "(" + home.code + ")";
	}
}
