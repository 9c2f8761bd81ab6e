/*
 * Shows one page of information packs as single-line rows holding each pack's name, on top of
 * NextPageAdapter. A tap on the trailing next-page row is turned into a call to the PageListener
 * given to setPageListener. setItems replaces the rows with a new page of packs.
 */
package com.wellato.android.yocai.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * PkgListtAct 的资讯包列表：一次显示一页，末尾一行“下一页”
 */
final class PackageListAdapter extends NextPageAdapter<HomeItemInfo> {

	PackageListAdapter() {
		// The application context is passed rather than an activity, and getItemView inflates its
		// rows from it.
		super(MainApplication.getContext());
	}

	/** 换成这一页的资讯包 */
	void setItems(ArrayList<HomeItemInfo> items) {
		// Both flags of addDatas are passed as true; their meaning is decided inside
		// NextPageAdapter.
		addDatas(items, true, true);
	}

	void setPageListener(final PageListener listener) {
		setNextPageListener(new OnNextPageListener<HomeItemInfo>() {
			public void onNextPage(int nextPage) {
				// Passes the page number to the listener unchanged. The listener is called without
				// a null check, so setPageListener must be given a real one.
				listener.loadPage(nextPage);
			}
		});
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView. Otherwise a new line is inflated
		// without attaching it, because the list attaches the row itself.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_list_line, parent, false);
		view.setText(getItem(position).name);
		return view;
	}
}
