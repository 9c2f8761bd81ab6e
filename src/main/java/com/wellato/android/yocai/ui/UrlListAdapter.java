/*
 * Lists news items in checkable rows and keeps the checked ones in a caller-supplied list. Checked
 * items are matched by urlNumber rather than identity, so they stay ticked after reloads.
 * a(ArrayList) appends a page and sets more when that page was non-empty. When getView binds the
 * last row with more set and a listener present, it clears more and requests the next page number.
 * b() empties the rows and paging state but keeps the selection, and c() returns the selection
 * list itself.
 */
package com.wellato.android.yocai.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * CustomUrlAct 的资讯列表：每项可勾选，勾选的项记在自定义资讯包的列表里（按 urlNumber）；
 * 滑到最后一项时要下一页（上一页有内容时）。
 */
final class UrlListAdapter extends BaseAdapter {

	private final ArrayList<NewsItem> items = new ArrayList<NewsItem>();
	private final ArrayList selectedItems;
	private PageListener pageListener;
	/**
	 * Page 1 counts as already loaded, so the first request from getView asks for page 2.
	 */
	private int page = 1;
	private boolean more = false;

	UrlListAdapter(ArrayList selected) {
		this.selectedItems = selected == null ? new ArrayList() : selected;
	}

	void a(PageListener listener) {
		pageListener = listener;
	}

	/** 收到的一页资讯接在后面 */
	void a(ArrayList list) {
		items.addAll(list);
		more = !list.isEmpty();
		notifyDataSetChanged();
	}

	/** 勾选或取消第 index 项 */
	void a(int index) {
		final NewsItem item = items.get(index);
		final int at = indexOf(item);
		if (at >= 0) {
			// Removes the entry found by urlNumber, which may be an equal item from an earlier
			// load rather than this object.
			selectedItems.remove(at);
		} else {
			selectedItems.add(item);
		}
		notifyDataSetChanged();
	}

	/** 清空列表（换类目或重新搜索时），勾选的项保留 */
	void b() {
		items.clear();
		page = 1;
		more = false;
		notifyDataSetChanged();
	}

	/** 勾选的项 */
	ArrayList c() {
		return selectedItems;
	}

	private int indexOf(NewsItem item) {
		for (int i = 0; i < selectedItems.size(); i++) {
			final NewsItem chosen = (NewsItem) selectedItems.get(i);
			if (chosen.urlNumber != null && chosen.urlNumber.equals(item.urlNumber)) {
				return i;
			}
		}
		return -1;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
				: (CheckedTextView) LayoutInflater.from(parent.getContext()).inflate(
						android.R.layout.simple_list_item_multiple_choice, parent, false);
		final NewsItem item = items.get(position);
		view.setText(item.title);
		view.setChecked(indexOf(item) >= 0);
		if (position == items.size() - 1 && more && pageListener != null) {
			// Cleared before the request so repeated binds of the last row ask only once, until a
			// non-empty page sets it again.
			more = false;
			pageListener.loadPage(++page);
		}
		return view;
	}
}
