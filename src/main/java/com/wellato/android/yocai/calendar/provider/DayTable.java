/*
 * Names the day table's key columns calendar, code and day, and passes them to the shared Tables
 * helpers to build selections and check inserts; update checks go to Tables without the keys.
 */
package com.wellato.android.yocai.calendar.provider;

import android.content.ContentValues;

/** 表 day：一行由 calendar, code, day 认出 */
final class DayTable {

	private static final String[] KEYS = { "calendar", "code", "day" };

	private DayTable() {
	}

	static String buildSelection(ContentValues values) {
		return Tables.buildSelection(KEYS, values);
	}

	static boolean canInsert(BaseOpenHelper helper, ContentValues values) {
		return Tables.canInsert(helper, "day", KEYS, values);
	}

	static boolean canUpdate(ContentValues values) {
		return Tables.canUpdate(values);
	}
}
