/*
 * Shows trade points as "time    price    change%" lines on top of NextPageAdapter. Each page's
 * rows are handed over through setItems, and next-page requests are forwarded to a PageListener.
 */
package com.wellato.android.yocai.cj;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.ui.NextPageAdapter;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 交易思维列表：每行一个交易时点（时间、价格、涨跌幅），末尾一行“下一页”
 */
final class TradeMindAdapter extends NextPageAdapter<StockQuote> {

	TradeMindAdapter(TradeMindAct act) {
		super(act);
	}

	/** 换成这一页 */
	void setItems(ArrayList<StockQuote> items) {
		// Unlike StockResultAdapter, which ties the second flag to a batch of 24, this always
		// passes true whatever the page size.
		addDatas(items, true, true);
	}

	void setPageListener(final PageListener listener) {
		setNextPageListener(new OnNextPageListener<StockQuote>() {
			public void onNextPage(int nextPage) {
				// The page number chosen by the base adapter is passed to loadPage unchanged.
				listener.loadPage(nextPage);
			}
		});
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_list_line, parent, false);
		final StockQuote quote = getItem(position);
		// For time 10:30, price 12.5 and changeRate 1.2 this gives "10:30    12.5    1.2%"; the
		// percent sign is added here.
		view.setText(quote.time + "    " + quote.price + "    " + quote.changeRate + "%");
		return view;
	}
}
