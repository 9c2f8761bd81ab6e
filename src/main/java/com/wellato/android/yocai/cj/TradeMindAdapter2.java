/*
 * Lists the drawing records for the stock-drawing screen. Each row has a title line with tag, name
 * and analyst, and a range line running from the start date and price to the end date and price.
 * The items field is package-visible and read on every call, so the screen can swap it and notify.
 */
package com.wellato.android.yocai.cj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.TradeMind;

import java.util.ArrayList;

/**
 * 个股画法页下方的记录列表：标记、分析师、起止日期与价格
 */
final class TradeMindAdapter2 extends BaseAdapter {

	private final Context context;
	ArrayList items;

	TradeMindAdapter2(Context context, TradeMindDetailsAct act, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		// A null list shows as empty, so getItem and getView are only reached for positions below
		// this count.
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_trade_mind_detail, parent, false);
		TradeMind t = (TradeMind) items.get(position);
		((TextView) v.findViewById(R.id.item_trade_mind_title)).setText(t.tag + "  " + t.name + "  分析师:" + t.analyst);
		((TextView) v.findViewById(R.id.item_trade_mind_range)).setText(t.startDate + " " + t.startPrice + " → " + t.endDate + " " + t.endPrice);
		return v;
	}
}
