/*
 * Shows a page of TradeRecord rows for BusinessAct, inflating item_business_trade through the
 * activity's inflater and reusing recycled rows. The data list is replaced with setData, which
 * does not notify the list, so callers must do that themselves.
 */
package com.wellato.android.yocai.cj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.TradeRecord;

import java.util.ArrayList;

/**
 * 现货经营的交易记录（当前一页）：日期、方向、成交价与数量
 */
class BusinessAdapter extends BaseAdapter {

	private final BusinessAct act;
	private ArrayList data;

	BusinessAdapter(BusinessAct act, ArrayList data) {
		this.act = act;
		this.data = data;
	}

	void setData(ArrayList data) {
		this.data = data;
	}

	TradeRecord getTrade(int position) {
		return (TradeRecord) data.get(position);
	}

	public int getCount() {
		// A null list shows no rows rather than failing.
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return getTrade(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change whenever the data is replaced.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : act.getLayoutInflater().inflate(R.layout.item_business_trade, parent, false);
		TradeRecord t = getTrade(position);
		((TextView) v.findViewById(R.id.item_trade_date)).setText(String.valueOf(t.date));
		// 方向以 B 结尾为买入，与交易详情相同
		boolean buy = t.direction != null && t.direction.toUpperCase().endsWith("B");
		((TextView) v.findViewById(R.id.item_trade_direction)).setText(buy ? "买入" : "卖出");
		((TextView) v.findViewById(R.id.item_trade_price)).setText(String.valueOf(t.price));
		((TextView) v.findViewById(R.id.item_trade_count)).setText(String.valueOf(t.count));
		return v;
	}
}
