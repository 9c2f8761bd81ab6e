/*
 * List adapter over a raw list of NewsItem objects that adds one paging footer row once the list
 * is non-empty. Clicking the footer increments a page counter that starts at 1 and asks the
 * PageListener to load that page. setData replaces the list and leaves the counter as it is.
 */
package com.wellato.android.yocai.quick.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 快报资讯列表：一行一条（NewsItemView）；有一页时末尾一行“下一页”，点它要下一页
 */
final class NewsListAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList items = new ArrayList();
	private PageListener pageListener;
	private int page = 1;

	void setData(ArrayList data) {
		// A null list is replaced by an empty one, so getCount never sees null.
		items = data == null ? new ArrayList() : data;
		notifyDataSetChanged();
	}

	void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	ArrayList getItems() {
		return items;
	}

	public int getCount() {
		// An empty list gives 0 rows and no footer; otherwise there is one extra row, e.g. 5 items
		// give 6 rows with the footer at position 5.
		return items.isEmpty() ? 0 : items.size() + 1;
	}

	public Object getItem(int position) {
		// The footer position returns null.
		return position < items.size() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// No convertView is reused: each call inflates a new footer or builds a new NewsItemView.
		if (position == items.size()) {
			View footer = View.inflate(parent.getContext(), R.layout.area_next_page, null);
			footer.setOnClickListener(this);
			return footer;
		}
		return new NewsItemView(parent.getContext(), (NewsItem) items.get(position));
	}

	public void onClick(View v) {
		if (pageListener != null) {
			// The page advances only when a listener is set, so the first such click requests page
			// 2.
			page++;
			pageListener.loadPage(page);
		}
	}
}
