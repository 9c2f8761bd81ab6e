/*
 * Lists models by "name" in checkable rows for deletion. The selection is kept as row positions:
 * toggleSelection adds or removes one, and updateItems clears them whenever the data is swapped.
 * getSelectedItems maps positions back to items in the order they were selected. After release the
 * adapter reports zero rows.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.wellato.android.yocai.R;

import java.util.ArrayList;
import java.util.HashMap;

/** 我的模型（删除）：每行一个模型名称，点一下选中或取消 */
class StockModelDelAdapter extends BaseAdapter {

	private StockModelItemDelAct act;
	private ArrayList items;
	/**
	 * Positions rather than items, so they are only meaningful against the list they were made on;
	 * that is why updateItems clears them.
	 */
	private final ArrayList<Integer> selected = new ArrayList<Integer>();

	StockModelDelAdapter(StockModelItemDelAct act, ArrayList items) {
		this.act = act;
		this.items = items;
	}

	void updateItems(ArrayList items) {
		this.items = items;
		selected.clear();
		notifyDataSetChanged();
	}

	void toggleSelection(int position) {
		// Integer.valueOf forces remove(Object); remove(int) would remove by index instead.
		// Example: toggling 3 twice leaves nothing selected.
		if (!selected.remove(Integer.valueOf(position))) {
			selected.add(position);
		}
		notifyDataSetChanged();
	}

	ArrayList getSelectedItems() {
		ArrayList out = new ArrayList();
		// Example: selecting 4 and then 1 returns items 4 and 1, in that order.
		for (int i = 0; i < selected.size(); i++) {
			out.add(items.get(selected.get(i)));
		}
		return out;
	}

	void release() {
		act = null;
		items = null;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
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
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(((HashMap<String, String>) getItem(position)).get("name"));
		text.setChecked(selected.contains(position));
		return convertView;
	}
}
