/*
 * Backs one drop column of the multi-condition chooser with the list the caller passes in, shown
 * as single lines of black text. add appends and refreshes, and getItems hands back that same list
 * so the screen can read what was dropped.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.data2.Condition;

import java.util.ArrayList;

/**
 * 多条件选股下方的一栏（任一、都要或排除）：拖进来的条件
 */
final class SelectAdapter extends BaseAdapter {

	private final StockMultChooseAct act;
	/**
	 * The caller's list is used as passed in, and getView casts each entry, so it must hold only
	 * Condition objects.
	 */
	private final ArrayList items;

	SelectAdapter(StockMultChooseAct act, ArrayList items) {
		this.act = act;
		this.items = items;
	}

	void add(Condition item) {
		items.add(item);
		// Without this the ListView would keep showing the old count.
		notifyDataSetChanged();
	}

	ArrayList getItems() {
		return items;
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
		View v = convertView != null ? convertView
				: act.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		TextView text = (TextView) v.findViewById(android.R.id.text1);
		text.setText(((Condition) items.get(position)).label);
		// Forced to opaque black, overriding the theme colour of the stock layout.
		text.setTextColor(0xFF000000);
		return v;
	}
}
