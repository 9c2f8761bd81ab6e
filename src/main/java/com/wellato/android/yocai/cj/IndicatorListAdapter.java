/*
 * Wraps the given list of IndicatorInfo by reference and shows each title in a plain TextView
 * built in code.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.indicator.IndicatorInfo;

import java.util.ArrayList;

/**
 * StockConjunctureAct 的指标列表（5209）：每行一个指标的名称。
 */
final class IndicatorListAdapter extends BaseAdapter {

	private final StockConjunctureAct act;
	private final ArrayList list;

	IndicatorListAdapter(StockConjunctureAct act, ArrayList list) {
		this.act = act;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled TextView is reused; otherwise a new one is made.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(act);
		// Padding is 12 dp turned into pixels by the screen density, for example 12 × 2.0 = 24 px
		// on a density-2 screen, and it is set on every bind.
		int padding = (int) (12 * act.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(((IndicatorInfo) list.get(position)).title);
		return view;
	}
}
