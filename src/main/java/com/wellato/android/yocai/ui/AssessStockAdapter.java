/*
 * Backs the list of stocks awaiting review. The activity replaces the whole list through setData,
 * and each row shows the stock's name above its code. Rows are recycled when possible and
 * otherwise inflated through the activity's layout inflater.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockInfo;

import java.util.ArrayList;

/** 待点评的股票：名称和代码 */
class AssessStockAdapter extends BaseAdapter {

	private final AssessStockAct act;
	/**
	 * Raw list of StockInfo objects. It starts empty, so getCount is zero until setData is called.
	 */
	private ArrayList data = new ArrayList();

	AssessStockAdapter(AssessStockAct act) {
		this.act = act;
	}

	void setData(ArrayList data) {
		// Keeps the caller's list itself, not a copy, so later changes the caller makes reach this
		// adapter on the next redraw.
		this.data = data;
		notifyDataSetChanged();
	}

	StockInfo getStock(int position) {
		// Unchecked cast, so every element must be a StockInfo.
		return (StockInfo) data.get(position);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered. The parent supplies layout
			// parameters, but the row is not attached to it.
			convertView = act.getLayoutInflater().inflate(R.layout.item_two_line_text, parent, false);
		}
		StockInfo stock = getStock(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(stock.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(stock.code);
		return convertView;
	}
}
