/*
 * Static checks for writes to table information; validate looks up the database, while
 * validateUpdate only inspects the values.
 */
package com.wellato.android.yocai.catcher;

import android.content.ContentValues;
import android.database.DatabaseUtils;

/** 表 information：一条资讯要有捕手与 urlNumber；同一捕手的同一条只存一次 */
final class InformationValidator {

	private InformationValidator() {
	}

	static boolean validate(DatabaseHelper helper, ContentValues values) {
		String catcherId = values.getAsString("catcherId");
		String urlNumber = values.getAsString("urlNumber");
		// The duplicate check is per catcher: the same urlNumber caught by two different catchers
		// passes for each of them.
		return catcherId != null && urlNumber != null && DatabaseUtils.queryNumEntries(helper.getWritableDatabase(),
				"information", "catcherId = ? AND urlNumber = ?", new String[] { catcherId, urlNumber }) == 0;
	}

	/** 更新（如标为已读）要有要改的列，且不能改 _id、捕手与 urlNumber */
	static boolean validateUpdate(ContentValues values) {
		return values != null && values.size() > 0 && !values.containsKey("_id") && !values.containsKey("catcherId")
				&& !values.containsKey("urlNumber");
	}
}
