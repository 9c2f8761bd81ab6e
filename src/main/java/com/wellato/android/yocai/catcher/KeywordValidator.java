/*
 * Checks keyword inserts and exposes the keyword table's URI under the catcher provider.
 */
package com.wellato.android.yocai.catcher;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

/** 表 keyword：非空、同一类里还没有的关键词才记下 */
final class KeywordValidator {

	static final Uri CONTENT_URI = Uri.withAppendedPath(CatcherProvider.contentUri, "keyword");

	private KeywordValidator() {
	}

	static boolean validate(DatabaseHelper helper, ContentValues values) {
		String keyword = values.getAsString("keyword");
		String type = values.getAsString("type");
		return !TextUtils.isEmpty(keyword) && DatabaseUtils.queryNumEntries(helper.getWritableDatabase(), "keyword",
				"keyword = ? AND type = ?", new String[] { keyword, type == null ? "" : type }) == 0;
	}
}
