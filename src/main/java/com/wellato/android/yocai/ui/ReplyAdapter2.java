/*
 * Shows the replies to a strategy on top of NextPageAdapter. Each StockInfo has two lines:
 * nickname and time, then content. A tap on the next-page row calls the PageListener's loadPage
 * with the page number NextPageAdapter supplies.
 */
package com.wellato.android.yocai.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockInfo;
import com.wellato.android.yocai.ui.listener.PageListener;

import java.util.ArrayList;

/** 一条策略的回复：谁（昵称）、时间、内容；末尾一行“下一页” */
class ReplyAdapter2 extends NextPageAdapter<StockInfo> {

	ReplyAdapter2(StrategyReplyAct act, PageListener listener) {
		super(act);
		// The page listener is wired at construction, so StrategyReplyAct only has to feed rows in
		// through addItems.
		setPageListener(listener);
	}

	void setPageListener(final PageListener listener) {
		setNextPageListener(new OnNextPageListener<StockInfo>() {
			public void onNextPage(int nextPage) {
				listener.loadPage(nextPage);
			}
		});
	}

	void addItems(ArrayList list) {
		// Hands the list to addDatas with a single true flag, whereas PackageListAdapter.setItems
		// passes two.
		addDatas(list, true);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is given. It is not attached, because
			// the list attaches it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_two_line_text, parent, false);
		}
		StockInfo item = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.nickname + "  " + item.time);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.content);
		return convertView;
	}
}
