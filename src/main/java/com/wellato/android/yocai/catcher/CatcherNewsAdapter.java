/*
 * Binds rows of the information table to item_news rows showing title and time, and turns the
 * whole cursor into a list of NewsItem objects on demand. The list is built on the first
 * getNewsList call and kept in items until clearCache or release drops it. Callers must clear it
 * after swapping or requerying the cursor, or they will read rows from the old cursor; getItems
 * returns the same cached list.
 */
package com.wellato.android.yocai.catcher;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;

import java.util.ArrayList;

/** 捕到的资讯（表 information 的行）：标题与时间；getNewsList 给出各行的 NewsItem（按行缓存，换游标或重查后 clearCache） */
final class CatcherNewsAdapter extends CursorAdapter {

	/**
	 * Cached NewsItem list for the current cursor; null means it has not been built yet.
	 */
	private ArrayList<NewsItem> items = null;

	CatcherNewsAdapter(Context context, Cursor cursor) {
		// Passing false turns off the adapter's automatic requery, so refreshing the cursor is the
		// owner's job.
		super(context, cursor, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.item_news_item_title)).setText(cursor.getString(cursor.getColumnIndex("title")));
		((TextView) view.findViewById(R.id.item_news_item_time)).setText(cursor.getString(cursor.getColumnIndex("time")));
	}

	void clearCache() {
		items = null;
	}

	ArrayList<NewsItem> getNewsList() {
		if (items == null) {
			items = new ArrayList<NewsItem>();
			Cursor c = getCursor();
			// No cursor or an empty cursor yields an empty list, and that empty list is still
			// cached.
			if (c != null && c.moveToFirst()) {
				do {
					NewsItem item = new NewsItem();
					item.urlNumber = c.getString(c.getColumnIndex("urlNumber"));
					item.type = c.getString(c.getColumnIndex("type"));
					item.title = c.getString(c.getColumnIndex("title"));
					item.summary = c.getString(c.getColumnIndex("summary"));
					item.time = c.getString(c.getColumnIndex("time"));
					item.url = c.getString(c.getColumnIndex("url"));
					items.add(item);
				} while (c.moveToNext());
			}
		}
		return items;
	}

	ArrayList<NewsItem> getItems() {
		return getNewsList();
	}

	void release() {
		items = null;
		// Passing null to changeCursor closes the old cursor and leaves the adapter with no rows.
		changeCursor(null);
	}
}
