/*
 * Lists strategies as two-line rows of "name(code)" and content, with endless paging. When the
 * last row is bound and no request is pending, it sets waiting and asks the page listener for page
 * pages+1. addData counts the new page and sets waiting when the page holds fewer than nine items,
 * so a short page stops further requests. setData resets the count to 0 or 1 and sets waiting from
 * the inverse of next.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.model.StockInfo;

import java.util.ArrayList;

/** 策略达人发表的策略：股票名称（代码）和内容 */
class StrategyAdapter2 extends BaseAdapter {

	private final Activity act;
	private final ArrayList items = new ArrayList();
	/** 策略页（StrategyAct）分页：列表显示到最后一条时要下一页 */
	private static final int LIMIT = 9; // 策略页一页 9 条
	private PageListener pageListener;
	/**
	 * Pages received so far. waiting blocks requests while one is in flight or when no further
	 * page is expected.
	 */
	private int pages;
	private boolean waiting;

	StrategyAdapter2(StrategyUserInfoAct act, View.OnClickListener listener, ArrayList items) {
		this.act = act;
		this.items.addAll(items);
	}

	/** 策略页的列表，subType 为市场（"0" 股票，"1" 贵金属），先是空的 */
	StrategyAdapter2(Activity act, String subType) {
		this.act = act;
	}

	void setPageListener(PageListener listener) {
		pageListener = listener;
	}

	/** 接上取到的一页 */
	void addData(ArrayList more) {
		pages++;
		// Example: a full page of 9 clears waiting, so reaching the end requests again; a page of
		// 4 sets it and paging stops.
		waiting = more.size() < LIMIT;
		updateItems(more);
	}

	ArrayList getData() {
		return items;
	}

	/** 换掉全部条目；next 为还有没有下一页 */
	void setData(ArrayList data, boolean next) {
		items.clear();
		items.addAll(data);
		pages = data.isEmpty() ? 0 : 1;
		waiting = !next;
		notifyDataSetChanged();
	}

	void release() {
		items.clear();
		pageListener = null;
	}

	/** 接上后来取到的一页 */
	void updateItems(ArrayList more) {
		items.addAll(more);
		notifyDataSetChanged();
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
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(R.layout.item_two_line_text, parent, false);
		}
		StockInfo item = (StockInfo) getItem(position);
		// waiting is set before loadPage, so rebinding the last row while the request runs does
		// not ask twice.
		if (pageListener != null && !waiting && position == items.size() - 1) {
			waiting = true;
			pageListener.loadPage(pages + 1);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.name + "(" + item.code + ")");
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.content);
		return convertView;
	}
}
