/*
 * Shows the user's replies to one strategy as two-line rows of time and content. The isNext flag
 * is passed unchanged to NextPageAdapter.addDatas.
 */
package com.wellato.android.yocai.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockInfo;

import java.util.ArrayList;

/** 我对一条策略的回复：时间和内容 */
class MyReplyAdapter extends NextPageAdapter<StockInfo> {

	MyReplyAdapter(StrategyMyReplyAct act, Object owner, ArrayList items) {
		super(act);
		// The first batch is added with isNext false.
		addDatas(items, false);
	}

	void addItems(ArrayList items, boolean isNext) {
		addDatas(items, isNext);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row; a reused view keeps its layout, so every row
		// must use item_two_line_text.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_line_text, parent, false);
		}
		StockInfo item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.time);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.content);
		return convertView;
	}
}
