/*
 * Allows an insert into the time table only while the table is empty, without examining the
 * values, and applies the shared rule to updates.
 */
package com.wellato.android.yocai.calendar.provider;

import android.content.ContentValues;
import android.database.DatabaseUtils;

/** 表 time：只留最新的一行（已有一行时不能再插入，provider 先清空它） */
final class TimeTable {

	private TimeTable() {
	}

	static boolean canInsert(BaseOpenHelper helper, ContentValues values) {
		return DatabaseUtils.queryNumEntries(helper.getDatabase(), "time") == 0;
	}

	static boolean canUpdate(ContentValues values) {
		return Tables.canUpdate(values);
	}
}
