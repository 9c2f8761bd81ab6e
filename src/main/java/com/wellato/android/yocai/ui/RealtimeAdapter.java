/*
 * Lists StockQuote entries for HomeStockAct, one row per quote with "name(code)" and the price
 * with its change rate. setData swaps in a new list and redraws the rows.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockQuote;

import java.util.ArrayList;

/** 我的个股的实时行情（5291）：每行“名称(代码)”与现价、涨跌幅 */
class RealtimeAdapter extends BaseAdapter {

	private final HomeStockAct act;
	/**
	 * Untyped list whose elements must be StockQuote, because getView casts each one. It is never
	 * null.
	 */
	private ArrayList data;

	RealtimeAdapter(HomeStockAct act, ListView listView, ArrayList data) {
		this.act = act;
		// A null list is replaced by an empty one, so getCount can call size without a check.
		this.data = data == null ? new ArrayList() : data;
	}

	/**
	 * Returns the live list, not a copy. Changes made through it appear only after
	 * notifyDataSetChanged.
	 */
	ArrayList getData() {
		return data;
	}

	/** 换上新的行情并重画列表 */
	void setData(ArrayList data) {
		this.data = data == null ? new ArrayList() : data;
		notifyDataSetChanged();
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
		// A recycled row is reused as it is, and a new row is inflated only when none is given.
		final View view = convertView != null ? convertView : View.inflate(act, R.layout.my_stock_item, null);
		// For example, name "ABC", code "000001", price 10.5 and change "1.2%" show as
		// "ABC(000001)" and "10.5  1.2%".
		final StockQuote quote = (StockQuote) data.get(position);
		((TextView) view.findViewById(R.id.item_list_name)).setText(quote.name + "(" + quote.code + ")");
		((TextView) view.findViewById(R.id.item_list_content)).setText(quote.price + "  " + quote.changeRate);
		return view;
	}
}
