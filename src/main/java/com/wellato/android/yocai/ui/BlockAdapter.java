/*
 * Paged list of sector names built on NextPageAdapter. addData adds a page, while setItems and
 * setData use the three-argument form of addDatas. A trailing row asks for the next page through
 * the PageListener given to setPageListener. Each row is a single TextView showing the name of
 * either a MenuItem2 or a StockMenuItem.
 */
package com.wellato.android.yocai.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.StockMenuItem;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 股票板块列表：板块名，末尾一行“下一页”
 */
public final class BlockAdapter extends NextPageAdapter<Object> {

	public BlockAdapter() {
		// Uses the application context, so inflating rows does not hold on to any activity.
		super(MainApplication.getContext());
	}

	/** 接在已有的板块后面 */
	public void addData(ArrayList data) {
		// Two-argument addDatas. The setters below pass an extra true.
		addDatas(data, true);
	}

	/** 换成这一页的条目（题材等 MenuItem2） */
	public void setItems(ArrayList items) {
		addDatas(items, true, true);
	}

	/** 换成这一页（排行的各项为 MenuItem2） */
	public void setData(ArrayList data) {
		addDatas(data, true, true);
	}

	public void setPageListener(final PageListener listener) {
		setNextPageListener(new OnNextPageListener<Object>() {
			// Adapts the adapter's next-page callback to the page-number interface of
			// PageListener.
			public void onNextPage(int nextPage) {
				listener.loadPage(nextPage);
			}
		});
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is a TextView; otherwise it inflates
		// item_list_line, whose root must be a TextView for the cast.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_list_line, parent, false);
		final Object item = getItem(position);
		// Anything that is not a MenuItem2 is cast to StockMenuItem, so the list may hold only
		// these two types.
		view.setText(item instanceof MenuItem2 ? ((MenuItem2) item).name : ((StockMenuItem) item).name);
		return view;
	}
}
