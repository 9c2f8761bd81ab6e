/*
 * Shows chosen stocks as "name  code" lines on top of NextPageAdapter. Each fetched batch is
 * appended, and next-page requests are forwarded to a PageListener.
 */
package com.wellato.android.yocai.cj;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.ui.NextPageAdapter;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 选股结果：股票名和代码，满一页（24 只）时末尾一行“下一页”
 */
final class StockResultAdapter extends NextPageAdapter<MenuItem2> {

	StockResultAdapter(StockChooseResultAct act, ArrayList data) {
		super(act);
		addData(data);
	}

	/** 接在已有的结果后面 */
	void addData(ArrayList data) {
		// A batch of 24 or more passes true and a shorter one passes false, e.g. 24 gives true and
		// 23 gives false.
		addDatas(data, data.size() >= 24);
	}

	void setPageListener(final PageListener listener) {
		// Wraps the listener so the page number chosen by the base adapter reaches loadPage
		// unchanged.
		setNextPageListener(new OnNextPageListener<MenuItem2>() {
			public void onNextPage(int nextPage) {
				listener.loadPage(nextPage);
			}
		});
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is already a TextView, and the inflated layout's
		// root is cast to TextView too.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_list_line, parent, false);
		final MenuItem2 item = getItem(position);
		view.setText(item.name + "  " + item.code);
		return view;
	}
}
