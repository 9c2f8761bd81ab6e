/*
 * List adapter for pushed stocks: it keeps its own list of rows, first copied from the
 * constructor's rows and then grown by addItems, and getView fills a reused or newly inflated
 * item_push_stock row from the StockQuote at each position.
 */
package com.wellato.android.yocai.pushmsg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockQuote;

import java.util.ArrayList;

/**
 * 推送的股票列表：每行名称、代码，有行情时加上现价与涨跌幅（涨红跌绿）
 */
final class MessageListAdapter extends BaseAdapter {

	private final JpushListAct act;
	/**
	 * getItems returns this live list; changes made through it show only after
	 * notifyDataSetChanged.
	 */
	private final ArrayList<Object> items = new ArrayList<Object>();

	MessageListAdapter(JpushListAct act, JpushListAct owner, ListView listView, ArrayList<?> rows) {
		this.act = act;
		items.addAll(rows);
	}

	ArrayList<Object> getItems() {
		return items;
	}

	void addItems(ArrayList<?> rows) {
		items.addAll(rows);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View row = convertView != null ? convertView
				: LayoutInflater.from(act).inflate(R.layout.item_push_stock, parent, false);
		// Every row must be a StockQuote; any other type throws ClassCastException here.
		final StockQuote quote = (StockQuote) items.get(position);
		((TextView) row.findViewById(R.id.tv_stock_name)).setText(quote.name);
		((TextView) row.findViewById(R.id.tv_name)).setText(quote.code);
		// Without a price the change rate stays blank too, so a quote with a rate but no price
		// shows neither.
		final boolean quoted = quote.price != null;
		((TextView) row.findViewById(R.id.tv_price_now)).setText(quoted ? quote.price : "");
		final TextView rate = (TextView) row.findViewById(R.id.tv_stock_rate);
		rate.setText(quoted && quote.changeRate != null ? quote.changeRate + "%" : "");
		// The colour is set on every row, blank ones included, so a reused view never keeps the
		// previous row's colour: a rate that starts with "-" after trimming is green, and anything
		// else, null included, is red.
		rate.setTextColor(act.getResources().getColor(quote.changeRate != null && quote.changeRate.trim().startsWith("-")
				? R.color.stock_green : R.color.stock_red));
		return row;
	}
}
