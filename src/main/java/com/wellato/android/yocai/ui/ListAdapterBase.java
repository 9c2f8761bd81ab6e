/*
 * Keeps a growing list of rows plus an optional footer row whose state is one of none, more,
 * loading or error. setItems starts over at page 1. addData appends a page and shows the more
 * footer only when that page had rows. onLoadError turns the footer into a retry. Clicking the
 * footer, or just drawing it when autoLoad is set, switches it to loading and asks the
 * PageListener for nextPage. The footer exists only while a PageListener is set.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/**
 * 可翻页的列表：每行一条资讯的标题（子类可换成自己的行），有翻页的监听者且上一页不空时末尾一行为“下一页”，
 * 点它由监听者请求下一页；请求失败（onLoadError）时这一行改为“重试”
 */
public class ListAdapterBase extends BaseAdapter implements View.OnClickListener {

	/** 末尾一行的状态 */
	private static final int FOOTER_NONE = 0;
	private static final int FOOTER_MORE = 1;
	private static final int FOOTER_LOADING = 2;
	private static final int FOOTER_ERROR = 3;

	protected final ArrayList items = new ArrayList();
	private PageListener pageListener = null;
	private int footer = FOOTER_NONE;
	/** 下一页的页号（从 1 起） */
	private int nextPage = 1;
	/** 为 true 时末尾一行一显示就请求下一页，不必点它 */
	protected boolean autoLoad = false;

	private View footerView = null;
	private TextView footerText = null;
	private ProgressBar footerProgress = null;

	public ListAdapterBase(Context context) {
	}

	protected ListAdapterBase() {
	}

	public void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	public ArrayList getItems() {
		return items;
	}

	/** 换成这些项（第一页） */
	public void setItems(ArrayList list) {
		items.clear();
		nextPage = 1;
		addData(list);
	}

	/** 接上一页 */
	public void addData(ArrayList list) {
		// A null or empty page ends paging: the footer goes away, though nextPage still advances.
		final boolean more = list != null && !list.isEmpty();
		if (more) {
			items.addAll(list);
		}
		// Worked example: setItems with 20 rows sets nextPage to 1, and this line raises it to 2,
		// so the next request asks for page 2.
		nextPage++;
		footer = more ? FOOTER_MORE : FOOTER_NONE;
		notifyDataSetChanged();
	}

	public void clearItems() {
		items.clear();
		nextPage = 1;
		footer = FOOTER_NONE;
		notifyDataSetChanged();
	}

	/** 这一页没有取到：末尾一行改为“重试” */
	public void onLoadError() {
		// Without a listener there is no footer to show the retry in, so the state is left
		// unchanged.
		if (pageListener != null) {
			footer = FOOTER_ERROR;
			notifyDataSetChanged();
		}
	}

	/** 末尾一行改为“加载中” */
	protected final void showFooterLoading() {
		footer = FOOTER_LOADING;
		notifyDataSetChanged();
	}

	/** 没有下一页了 */
	protected final void hideFooter() {
		footer = FOOTER_NONE;
		notifyDataSetChanged();
	}

	public void release() {
		items.clear();
		pageListener = null;
		footer = FOOTER_NONE;
		footerView = null;
		notifyDataSetChanged();
	}

	private boolean hasFooter() {
		return footer != FOOTER_NONE && pageListener != null;
	}

	private boolean isFooter(int position) {
		// The footer sits right after the last item: with 20 items it is at position 20 and
		// getCount returns 21.
		return hasFooter() && position == items.size();
	}

	@Override
	public int getCount() {
		return hasFooter() ? items.size() + 1 : items.size();
	}

	/** 没有一项（不算末尾一行） */
	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep footer views and item views from being recycled into each other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isFooter(position) ? 1 : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Disabling the footer keeps the list's own item click from firing on it; footer clicks go
		// through onClick instead.
		return !isFooter(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (isFooter(position)) {
			return getFooterView(parent);
		}
		return getItemView(position, convertView, parent);
	}

	/** 一行：资讯的标题 */
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_line, parent, false);
		final Object item = getItem(position);
		view.setText(item instanceof NewsItem ? ((NewsItem) item).title : String.valueOf(item));
		return view;
	}

	private View getFooterView(ViewGroup parent) {
		// A single footer view is inflated once and reused for every footer position.
		if (footerView == null) {
			footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.area_next_page, parent, false);
			footerText = (TextView) footerView.findViewById(R.id.next_page_btn);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.next_page_loading);
			footerView.setOnClickListener(this);
		}
		// With autoLoad, the request fires as soon as the footer is drawn. The state switches to
		// loading first, so later redraws do not request the same page again.
		if (autoLoad && footer == FOOTER_MORE) {
			footer = FOOTER_LOADING;
			pageListener.loadPage(nextPage);
		}
		final boolean loading = footer == FOOTER_LOADING;
		footerText.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		footerText.setText(footer == FOOTER_ERROR ? R.string.btn_txt_retry : R.string.btn_txt_next_page);
		footerProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		return footerView;
	}

	/** 点“下一页”或“重试” */
	public void onClick(View v) {
		// Clicks while loading, or when there is no footer, are ignored, so one click sends at
		// most one request.
		if (pageListener != null && (footer == FOOTER_MORE || footer == FOOTER_ERROR)) {
			showFooterLoading();
			pageListener.loadPage(nextPage);
		}
	}
}
