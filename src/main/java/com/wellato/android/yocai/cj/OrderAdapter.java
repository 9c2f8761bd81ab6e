/*
 * Shows ranking rows as "name(code)" from a StockItem list held by reference. recycle swaps in an
 * empty list so the adapter drops its items.
 */
package com.wellato.android.yocai.cj;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockItem;

import java.util.ArrayList;

/**
 * 排行列表：每行一只股票的名称与代码
 */
final class OrderAdapter extends BaseAdapter {

	private final StockOrderAct act;
	private ArrayList items;

	OrderAdapter(StockOrderAct act, ArrayList items) {
		this.act = act;
		this.items = items;
	}

	void recycle() {
		items = new ArrayList();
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
		// A recycled view is reused only when it is a TextView, so item_list_line must inflate to
		// a TextView.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(act).inflate(R.layout.item_list_line, parent, false);
		final StockItem item = (StockItem) items.get(position);
		view.setText(item.name + "(" + item.code + ")");
		return view;
	}
}
