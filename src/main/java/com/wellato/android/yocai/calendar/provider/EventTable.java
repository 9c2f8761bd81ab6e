/*
 * Supplies the event table's four key columns to Tables, which builds the key selection and
 * decides whether an insert or update may go ahead.
 */
package com.wellato.android.yocai.calendar.provider;

import android.content.ContentValues;

/** 表 event：一行由 calendar, code, day, title 认出 */
final class EventTable {

	/**
	 * The array order sets the order of the AND terms in the built selection.
	 */
	private static final String[] KEYS = { "calendar", "code", "day", "title" };

	private EventTable() {
	}

	static String buildSelection(ContentValues values) {
		return Tables.buildSelection(KEYS, values);
	}

	static boolean canInsert(BaseOpenHelper helper, ContentValues values) {
		return Tables.canInsert(helper, "event", KEYS, values);
	}

	static boolean canUpdate(ContentValues values) {
		return Tables.canUpdate(values);
	}
}
