/*
 * Passes the menu table's two key columns to Tables for selection building and insert checks,
 * while update checks look only at the values.
 */
package com.wellato.android.yocai.calendar.provider;

import android.content.ContentValues;

/** 表 menu：一行由 calendar, code 认出 */
final class MenuTable {

	/**
	 * An insert that lacks either column is refused by Tables.canInsert.
	 */
	private static final String[] KEYS = { "calendar", "code" };

	private MenuTable() {
	}

	static String buildSelection(ContentValues values) {
		return Tables.buildSelection(KEYS, values);
	}

	static boolean canInsert(BaseOpenHelper helper, ContentValues values) {
		return Tables.canInsert(helper, "menu", KEYS, values);
	}

	static boolean canUpdate(ContentValues values) {
		return Tables.canUpdate(values);
	}
}
