/*
 * Backs the hot-sector list, with one MenuItem2 name per row. When a page listener is set and at
 * least 30 items are loaded, an extra footer row appears that requests the next page. Clicking the
 * footer raises the page counter, which starts at 1, and hands it to the listener. setData then
 * replaces the items and refreshes the list.
 */
package com.wellato.android.yocai.adviser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 热门板块列表：一行一个板块（名称）；一页满 30 行时末尾一行“下一页”
 */
final class HotListAdapter extends BaseAdapter implements View.OnClickListener {

	private static final int PAGE_SIZE = 30;

	private final Context context;
	private ArrayList items = new ArrayList();
	private PageListener pageListener;
	private int page = 1;

	HotListAdapter(Context context) {
		this.context = context;
	}

	void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	void setData(ArrayList data) {
		items = data;
		notifyDataSetChanged();
	}

	private boolean hasNextPage() {
		// Example: 30 items with a listener give getCount 31, and position 30 is the footer. 29
		// items, or no listener, give no footer.
		return pageListener != null && items.size() >= PAGE_SIZE;
	}

	public int getCount() {
		return hasNextPage() ? items.size() + 1 : items.size();
	}

	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A position equal to the item count exists only when hasNextPage added the footer row.
		if (position == items.size()) {
			View footer = View.inflate(context, R.layout.area_next_page, null);
			footer.setOnClickListener(this);
			return footer;
		}
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setPadding(16, 20, 16, 20);
		view.setTextSize(16);
		view.setTextColor(context.getResources().getColor(R.color.text_black));
		MenuItem2 item = (MenuItem2) items.get(position);
		view.setText(item.name);
		return view;
	}

	public void onClick(View v) {
		// The counter is only incremented here, so the first footer click requests page 2.
		page++;
		pageListener.loadPage(page);
	}
}
