/*
 * Adapts a keyword-table cursor to item_catcher_keyword rows, using each row's root view directly
 * as the TextView that shows the keyword column.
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

/** 用过的关键词（表 keyword 的行），一格一个 */
final class KeywordHistoryAdapter extends CursorAdapter {

	KeywordHistoryAdapter(Context context, Cursor cursor) {
		// Automatic requery is off, so the owner must swap or requery the cursor itself.
		super(context, cursor, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_catcher_keyword, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex("keyword")));
	}
}
