/*
 * Paged adapter of rating maps built on NextPageAdapter. setPageListener wraps a PageListener so
 * next-page requests become loadPage calls, and addData appends through addDatas. getItemView
 * shows the nickname with a rating label on the first line and the content on the second.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;
import java.util.HashMap;

/** 一条策略的评价：谁、好评/中评/差评、内容；末尾一行“下一页” */
class AssessAdapter extends NextPageAdapter<HashMap<String, String>> {

	/**
	 * Indexed by the clamped result value: 0 good, 1 neutral, 2 bad.
	 */
	private static final String[] RESULTS = { "好评", "中评", "差评" };

	AssessAdapter(Context context, PageListener listener) {
		super(context);
		setPageListener(listener);
	}

	void setPageListener(final PageListener listener) {
		setNextPageListener(new OnNextPageListener<HashMap<String, String>>() {
			public void onNextPage(int nextPage) {
				// The listener is captured when setPageListener runs, and a null one throws only
				// when a next page is requested.
				listener.loadPage(nextPage);
			}
		});
	}

	void addData(ArrayList list) {
		addDatas(list, true);
	}

	ArrayList<HashMap<String, String>> getData() {
		return getList();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates item_two_line_text only when no view is recycled; text1 and text2 get the
			// two lines.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_line_text, parent, false);
		}
		HashMap<String, String> item = getItem(position);
		// A missing or non-numeric result stays 0, and the value is clamped to 0..2, e.g. 5 shows
		// 差评 and -1 shows 好评.
		int result = 0;
		try {
			result = Integer.parseInt(item.get("result"));
		} catch (NumberFormatException e) {
			// 没有评价结果时按好评显示
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.get("nickname") + "  " + RESULTS[Math.min(2, Math.max(0, result))]);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.get("content"));
		return convertView;
	}
}
