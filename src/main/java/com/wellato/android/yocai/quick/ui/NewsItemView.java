/*
 * Row view that inflates item_news and fills it from a NewsEntry. A NewsItem shows its HTML
 * content as trimmed plain text with a formatted time. A NewsHeader shows its title with the time
 * hidden. Any other entry, or none, leaves the layout as inflated.
 */
package com.wellato.android.yocai.quick.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.quick.model.NewsEntry;
import com.wellato.android.yocai.quick.model.NewsHeader;

public class NewsItemView extends LinearLayout {

	private NewsEntry newsItem;

	private TextView timeView;

	private TextView titleView;

	/**
	 * Called from the constructors, so newsItem must be set before the call. The one-argument
	 * constructor leaves it null.
	 */
	private void bindViews(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.item_news, this, true);
		titleView = (TextView) findViewById(R.id.item_news_item_title);
		timeView = (TextView) findViewById(R.id.item_news_item_time);
		if (newsItem instanceof NewsItem) {
			NewsItem item = (NewsItem) newsItem;

			// Html.fromHtml strips the tags and toString drops the spans, so "<b>Rain</b> "
			// becomes "Rain".
			titleView.setText(Html.fromHtml(item.content).toString().trim());
			timeView.setVisibility(VISIBLE);
			timeView.setText(NewsItem.formatTime(context, item));
		}
		else if (newsItem instanceof NewsHeader) {
			NewsHeader header = (NewsHeader) newsItem;
			titleView.setText(header.title);
			timeView.setVisibility(GONE);
		}
	}

	public NewsItemView(Context context) {
		super(context);
		bindViews(context);
	}

	public NewsItemView(Context context, NewsEntry news) {
		super(context);
		newsItem = news;
		bindViews(context);
	}
}
