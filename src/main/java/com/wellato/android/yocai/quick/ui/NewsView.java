/*
 * One collapsible section for a MenuItem2: a title bar with the item name, a "more" link for items
 * of type "news", a progress frame and a content area. loadData expands the section. The first
 * time, it asks requestListener to fetch entries; later it only re-shows content built earlier.
 * showItems turns the fetched entries into NewsItemView rows, and hideItems collapses the section.
 * loaded separates a first load from a re-expansion, and mode records whether the section is
 * expanded.
 */
package com.wellato.android.yocai.quick.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.quick.NewsHelper;
import com.wellato.android.yocai.quick.model.NewsEntry;

import java.util.ArrayList;

public class NewsView extends LinearLayout {

	private String code;

	private Context context;

	/**
	 * Fixed id for the content layout. The lookups search only this view's subtree, so sibling
	 * sections can reuse it.
	 */
	private int contentId = 1;

	private LinearLayout contentLayout;

	private FrameLayout dataFrame;

	NewsItemClickListener itemClickListener;

	private boolean isNews;

	/**
	 * Stays true while no content layout has been built. showItems sets it to false after a
	 * successful build.
	 */
	private boolean loaded = true;

	private NewsItemView lastItemView;

	int mode = 0;

	MenuItem2 newsData;

	private String pageNumber = "0";

	private ProgressBar progressBar;

	private NewsRequestListener requestListener;

	ArrayList shownItems = new ArrayList();

	private NewsHelper helper;

	private TextView moreView;

	private TextView nameView;

	private LinearLayout titleLayout;

	private TextView textView;

	private String title;

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.item_news_layout, this, true);

		helper = new NewsHelper();
		titleLayout = (LinearLayout) findViewById(R.id.item_news_item_title);

		nameView = (TextView) findViewById(R.id.item_news_item_name);
		textView = (TextView) findViewById(R.id.item_news_item_text);
		moreView = (TextView) findViewById(R.id.item_news_item_more);
		progressBar = (ProgressBar) findViewById(R.id.item_news_item_progressbar);
		dataFrame = (FrameLayout) findViewById(R.id.item_news_item_data);
		nameView.setText(title);
		if (isNews) {
			moreView.setVisibility(VISIBLE);
			moreView.setOnClickListener(new MoreClickListener(this));
		}
		titleLayout.setOnClickListener(new TitleClickListener(this));
	}

	/**
	 * First call: loaded is true, so the progress frame appears and onRequest fires. After
	 * showItems(true, …), later calls only make the existing content visible.
	 */
	public final void loadData() {
		mode = 1;

		if (loaded) {
			dataFrame.setVisibility(VISIBLE);
			if (requestListener != null) {
				requestListener.onRequest(this);
			}
		}
		else {
			LinearLayout linearLayout = (LinearLayout) findViewById(contentId);
			if (linearLayout != null) {
				linearLayout.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Always hides the progress frame. When hasData is false, only the empty-text view appears and
	 * loaded stays true, so the next loadData requests again.
	 */
	final public void showItems(boolean hasData, ArrayList items) {
		dataFrame.setVisibility(GONE);

		if (hasData) {
			contentLayout = new LinearLayout(context);
			contentLayout.setId(contentId);
			contentLayout.setOrientation(VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);

			int index = 0;
			// Each row is tagged with its position and gets a click listener bound to its entry.
			// Only NewsItem entries are collected into shownItems, so headers are left out.
			for (NewsEntry item : (ArrayList<NewsEntry>) items) {
				this.lastItemView = new NewsItemView(context, item);
				contentLayout.addView(this.lastItemView, layoutParams);
				this.lastItemView.setTag(Integer.valueOf(index));
				this.lastItemView.setOnClickListener(new EntryClickListener(this, item));
				index += 1;

				if (item instanceof NewsItem) {
					this.shownItems.add((NewsItem) item);
				}
			}

			addView(contentLayout, layoutParams);
			loaded = false;
			return;
		}

		textView.setVisibility(VISIBLE);
	}

	/**
	 * Collapses the section but keeps its content, so a later loadData re-shows it without a new
	 * request.
	 */
	public final void hideItems() {
		mode = 0;
		dataFrame.setVisibility(GONE);
		LinearLayout linearLayout = (LinearLayout) findViewById(contentId);
		if (linearLayout != null) {
			linearLayout.setVisibility(GONE);
		}
	}

	/**
	 * Leaves title null and isNews false, so the name is empty and no "more" link is shown.
	 */
	public NewsView(Context context) {
		super(context);
		this.context = context;
		initViews(this.context);
	}

	/**
	 * dataArg and its type must be non-null. title and isNews are set before initViews because it
	 * reads them.
	 */
	public NewsView(Context context, int modeArg, MenuItem2 dataArg) {
		super(context);
		this.context = context;
		mode = modeArg;
		title = dataArg.name;
		code = dataArg.code;
		newsData = dataArg;
		if (dataArg.type.equals("news")) {
			isNews = true;
		}
		initViews(this.context);
	}

	public void setOnNewsItemClickListener(NewsItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnNewsRequestListener(NewsRequestListener listener) {
		requestListener = listener;
	}
}
