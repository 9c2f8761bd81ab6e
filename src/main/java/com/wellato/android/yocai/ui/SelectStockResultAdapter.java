/*
 * Acts as both adapter and item click listener for SelectStockResultAct's result list. Data rows
 * show name, code and rate, red or green by the rate's sign. One extra next-page row follows when
 * a page listener is set and at least PAGE_SIZE stocks are loaded. A tap on a data row goes to
 * onListItemClick, a tap on the extra row asks for page act.page + 1, and a tap on the name opens
 * that stock. release detaches the adapter and empties it.
 */
package com.wellato.android.yocai.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockData;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 选股结果的列表：每行股票名称、代码与涨跌幅（涨红跌绿）；点一行看这只股票的分析，点名称打开它的行情；
 * 一页取满（PAGE_SIZE 只）时末尾有“下一页”
 */
final class SelectStockResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	/** 选股结果页每次取的条数（limit） */
	private static final int PAGE_SIZE = 10000;

	private SelectStockResultAct act;
	private ArrayList<StockData> stocks;
	private ListView listView;
	private PageListener pageListener;

	SelectStockResultAdapter(SelectStockResultAct act, ArrayList<StockData> stocks, ListView listView) {
		this.act = act;
		this.stocks = stocks;
		this.listView = listView;
		// The adapter also handles the list's taps, so creating it replaces any item click
		// listener set on the list before.
		listView.setOnItemClickListener(this);
	}

	void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	/** 页面换了结果或关闭时放开页面与数据 */
	void release() {
		// The click listener is cleared only while this adapter is still the list's adapter, so a
		// list that has moved on to another adapter keeps its listener.
		if (listView != null && listView.getAdapter() == this) {
			listView.setOnItemClickListener(null);
		}
		pageListener = null;
		listView = null;
		act = null;
		// An empty list rather than null, so getCount and getView still work after release.
		stocks = new ArrayList<StockData>();
		notifyDataSetChanged();
	}

	private boolean hasNextPage() {
		// With PAGE_SIZE at 10000, 9999 stocks show no next-page row and 10000 show one, as long
		// as a listener is set.
		return pageListener != null && stocks.size() >= PAGE_SIZE;
	}

	@Override
	public int getCount() {
		// For example, 10000 stocks with a listener give a count of 10001.
		return stocks.size() + (hasNextPage() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// The next-page row has no data item and returns null.
		return position < stocks.size() ? stocks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep recycled data rows and next-page rows apart, so each convertView
		// matches its position's kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < stocks.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		if (position >= stocks.size()) {
			// The next-page row is static: it is reused as it is, or inflated once.
			return convertView != null ? convertView : inflater.inflate(R.layout.area_next_page, parent, false);
		}
		final View row = convertView != null ? convertView : inflater.inflate(R.layout.item_select_stock_result, parent, false);
		final StockData stock = stocks.get(position);
		final TextView name = (TextView) row.findViewById(R.id.tv_stock_name);
		name.setText(stock.name);
		// A new listener is set at each bind, so the name opens the stock shown now and not the
		// one a recycled row showed before. act is checked because release clears it.
		name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (act != null) {
					act.openStockContent(stock);
				}
			}
		});
		((TextView) row.findViewById(R.id.tv_name)).setText(stock.code);
		final TextView rate = (TextView) row.findViewById(R.id.tv_stock_rate);
		// A rate of "1.5" shows as "1.5%", and a null rate shows nothing.
		rate.setText(stock.rate == null ? "" : stock.rate + "%");
		// Red unless the trimmed rate starts with "-": "-0.8" is green, while "0" and null are
		// red.
		rate.setTextColor(row.getResources().getColor(stock.rate != null && stock.rate.trim().startsWith("-")
				? R.color.stock_green : R.color.stock_red));
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// After release, act is null and every tap is ignored.
		if (act == null) {
			return;
		}
		if (position < stocks.size()) {
			act.onListItemClick((ListView) parent, view, position);
		} else if (pageListener != null) {
			// Asks for the page after act.page, so page 1 requests page 2.
			pageListener.loadPage(act.page + 1);
		}
	}
}
