/*
 * Lists recommended NewsItem titles one per line for RecommentReadAct. A tap on the next-page row
 * that NextPageAdapter adds calls the page's loadPage with the next page number.
 */
package com.wellato.android.yocai.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;

/**
 * 推荐阅读：每行一条资讯的标题，末尾“下一页”请求页面的下一页
 */
final class RecommentReadAdapter extends NextPageAdapter<NewsItem> {

	RecommentReadAdapter(final RecommentReadAct page) {
		super(page);
		// The listener is wired in the constructor, so RecommentReadAct needs no separate setup
		// call.
		setNextPageListener(new OnNextPageListener<NewsItem>() {
			public void onNextPage(int nextPage) {
				page.loadPage(nextPage);
			}
		});
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView. Otherwise a new line is inflated
		// without attaching it.
		final TextView view = convertView instanceof TextView ? (TextView) convertView
				: (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_list_line, parent, false);
		view.setText(getItem(position).title);
		return view;
	}
}
