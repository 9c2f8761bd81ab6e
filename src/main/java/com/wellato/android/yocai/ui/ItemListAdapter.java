/*
 * Builds each flip-view page on demand from a SparseArray of loaded pages keyed by page number. A
 * page without data shows a progress bar and asks the PageChangeListener to fetch it; the caller
 * then stores the result with setPage, which refreshes the views. A page with data gets one cell
 * per NewsItem plus a page-number line. Tapping a cell passes every loaded item, joined in page
 * order, with the tapped item's index to the ItemClickListener. release drops the data, the
 * listeners and the context.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;

import java.util.ArrayList;

/**
 * ItemListFreshAct 翻页视图（FlipView）的页：页从 1 起，每页至多 6 条资讯。没有数据的页显示加载中，
 * 并告诉 PageChangeListener 去取。
 */
final class ItemListAdapter extends BaseAdapter {

	static final int PAGE_ITEMS = 6;

	private Context context;
	private final SparseArray<ArrayList<NewsItem>> pages = new SparseArray<ArrayList<NewsItem>>();
	private PageChangeListener pageChangeListener;
	private ItemClickListener itemClickListener;

	ItemListAdapter(Context context) {
		this.context = context;
	}

	/** itemCount 条资讯占满的页数 */
	static int getPageCount(int itemCount) {
		// Integer division counts only full pages: 13 items give 13 / 6 = 2.
		return itemCount / PAGE_ITEMS;
	}

	void setPageChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
	}

	void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	void setPage(int page, ArrayList items) {
		pages.put(page, items);
		notifyDataSetChanged();
	}

	void release() {
		pages.clear();
		pageChangeListener = null;
		itemClickListener = null;
		context = null;
	}

	/** 已有数据的最后一页 */
	public int getCount() {
		// The count is the highest page number stored, not the number of stored pages. SparseArray
		// keeps its keys sorted, so with pages 1, 2 and 4 loaded the count is 4.
		return pages.size() == 0 ? 0 : pages.keyAt(pages.size() - 1);
	}

	public Object getItem(int page) {
		return pages.get(page);
	}

	public long getItemId(int page) {
		return page;
	}

	/** 各页的资讯按页序连起来 */
	private ArrayList<NewsItem> allItems() {
		final ArrayList<NewsItem> all = new ArrayList<NewsItem>();
		// SparseArray iterates keys in ascending order, so the items come out in page order.
		for (int i = 0; i < pages.size(); i++) {
			all.addAll(pages.valueAt(i));
		}
		return all;
	}

	public View getView(int page, View convertView, ViewGroup parent) {
		final LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(0xffffffff);
		final ArrayList<NewsItem> items = pages.get(page);
		if (items == null) {
			view.addView(new ProgressBar(context));
			if (pageChangeListener != null) {
				pageChangeListener.onPageChanged(page);
			}
			return view;
		}
		// Converts 10 dp to pixels; at density 2 this gives 20.
		final int padding = Math.round(10 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.size(); i++) {
			final NewsItem item = items.get(i);
			final TextView title = new TextView(context);
			title.setText(item.title);
			title.setTextSize(17);
			title.setTextColor(0xff222222);
			title.setPadding(padding, padding, padding, 0);
			final TextView summary = new TextView(context);
			summary.setText(item.summary);
			summary.setTextColor(0xff666666);
			summary.setPadding(padding, 0, padding, padding);
			final LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.addView(title);
			cell.addView(summary);
			cell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (itemClickListener != null) {
						// The list is rebuilt at click time, so pages loaded after this view was
						// made are included. indexOf finds the item by equals and returns the
						// first match.
						final ArrayList<NewsItem> all = allItems();
						itemClickListener.openDetail(all, all.indexOf(item));
					}
				}
			});
			// Zero height with weight 1 splits the page height evenly among the cells.
			view.addView(cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		}
		final TextView number = new TextView(context);
		number.setText(context.getString(R.string.flip_page_number, Integer.valueOf(page)));
		number.setPadding(padding, 0, padding, padding);
		view.addView(number);
		return view;
	}
}
