/*
 * Shared row rules for the calendar tables. buildSelection turns the key columns of a
 * ContentValues into an AND-joined WHERE clause, canInsert runs that clause to look for an
 * existing row, and canUpdate inspects only the values.
 */
package com.wellato.android.yocai.calendar.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * 日历表的共用规则：一行由它的键列认出；键列齐全且库里还没有这样的行才插入，否则按键列更新
 */
final class Tables {

	private Tables() {
	}

	/** 键列的条件，如 "calendar = 'cjcal' AND code = 'sh600029'"（值已转义） */
	static String buildSelection(String[] keys, ContentValues values) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append(" AND ");
			}
			// A null or absent key value becomes IS NULL, so a missing code gives "calendar =
			// 'cjcal' AND code IS NULL". sqlEscapeString quotes the value and doubles any inner
			// single quotes.
			String value = values.getAsString(key);
			sb.append(key).append(value == null ? " IS NULL" : " = " + DatabaseUtils.sqlEscapeString(value));
		}
		return sb.toString();
	}

	static boolean canInsert(BaseOpenHelper helper, String table, String[] keys, ContentValues values) {
		for (String key : keys) {
			// Every key must be present, though a key present with a null value still passes here
			// and later matches IS NULL.
			if (!values.containsKey(key)) {
				return false;
			}
		}
		Cursor cursor = helper.getDatabase().query(table, new String[] { "_id" }, buildSelection(keys, values), null,
				null, null, null);
		try {
			// Any existing row with the same keys blocks the insert, and the finally block closes
			// the cursor even if getCount throws.
			return cursor.getCount() == 0;
		} finally {
			cursor.close();
		}
	}

	/** 只要有一列要改就可以更新；不能改 _id */
	static boolean canUpdate(ContentValues values) {
		return values != null && values.size() > 0 && !values.containsKey("_id");
	}
}
