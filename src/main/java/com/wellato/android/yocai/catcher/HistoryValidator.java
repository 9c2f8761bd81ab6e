/*
 * Checks a history insert before it is written; null values or a missing catcherId reject it.
 */
package com.wellato.android.yocai.catcher;

import android.content.ContentValues;

/** 表 history：一条记录要有它的捕手（catcherId） */
final class HistoryValidator {

	private HistoryValidator() {
	}

	static boolean validate(ContentValues values) {
		return values != null && values.getAsString("catcherId") != null;
	}
}
