/*
 * Two-level city list for CityPicker. The group cursor gives one row per initial letter in
 * theIndex. For each group, getChildrenCursor queries the city table for that letter, filtered by
 * the flag column of the current CityType. The database opened for these queries stays open across
 * groups until release closes it.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;

/** CityPicker 的城市表：按首字母（theIndex）分组，组内是该用途可选的城市名 */
final class CityListAdapter extends CursorTreeAdapter {

	/**
	 * Set to null in release, and getChildrenCursor needs it non-null the first time it opens the
	 * database.
	 */
	private CityPicker picker;
	/**
	 * ALL means no flag filter, so every city under a letter is listed.
	 */
	private CityType cityType = CityType.ALL;
	private SQLiteDatabase database;

	CityListAdapter(CityPicker picker, Cursor cursor, Context context) {
		super(cursor, context);
		this.picker = picker;
	}

	void setCityType(CityType type) {
		// A null type falls back to ALL.
		cityType = type == null ? CityType.ALL : type;
	}

	/** 城市表里这个用途的标记列，ALL 为 null */
	private String flagColumn() {
		// Maps the purpose to its column. For example, TUANGOU gives inTuangou, so only cities
		// whose inTuangou is 1 are listed.
		switch (cityType) {
		case DAZHE:
			return "inDazhe";
		case TUANGOU:
			return "inTuangou";
		case WEATHER:
			return "inWeather";
		case YOUHUIQUAN:
			return "inYouhuiquan";
		default:
			return null;
		}
	}

	void release() {
		// Detaches the group cursor first, then closes the child-query database and drops the
		// picker reference.
		changeCursor(null);
		if (database != null) {
			database.close();
			database = null;
		}
		picker = null;
	}

	@Override
	protected Cursor getChildrenCursor(Cursor groupCursor) {
		final String index = groupCursor.getString(groupCursor.getColumnIndex("theIndex"));
		final String flag = flagColumn();
		// Opened lazily on the first child query. The picker must not have been released before
		// this point.
		if (database == null) {
			database = picker.openOrCreateDatabase(MarketDatabase.NAME, Context.MODE_PRIVATE, null);
		}
		// The flag text comes only from the fixed names in flagColumn, and the letter is bound as
		// a parameter. For example, WEATHER with group "B" runs theIndex = ? and inWeather = 1
		// with "B", ordered by _id.
		return database.query("city", new String[] { "_id", "name" },
				flag == null ? "theIndex = ?" : "theIndex = ? and " + flag + " = 1", new String[] { index }, null, null, "_id ASC");
	}

	@Override
	protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
		// Built-in layout whose root is a TextView, which bindGroupView casts to.
		return LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
	}

	@Override
	protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex("theIndex")));
	}

	@Override
	protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
		// Built-in single-line layout with a TextView root, as bindChildView expects.
		return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
	}

	@Override
	protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
		((TextView) view).setText(cursor.getString(cursor.getColumnIndex("name")));
	}
}
