/*
 * Static checks for writes to table catcher; each returns true to allow the write. The insert
 * checks query the database for an existing name or id, so they need a helper that can open it.
 */
package com.wellato.android.yocai.catcher;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 表 catcher 的规则：有名字的捕手才能加，同名的不再加；预置的捕手（catcher_init）按 id 只加一次；
 * 更新要有要改的列且不能改 _id
 */
final class CatcherProvider2 {

	static final Uri CONTENT_URI = Uri.parse("content://com.wellato.android.yocai.provider.catcher/catcher");

	private CatcherProvider2() {
	}

	static boolean validateInsert(DatabaseHelper helper, ContentValues values) {
		String name = values.getAsString("name");
		// A name already present blocks the insert, e.g. adding a second catcher called X fails
		// even if all its other columns differ.
		return !TextUtils.isEmpty(name) && DatabaseUtils.queryNumEntries(helper.getWritableDatabase(), "catcher",
				"name = ?", new String[] { name }) == 0;
	}

	static boolean validateInitInsert(DatabaseHelper helper, ContentValues values) {
		String id = values.getAsString("id");
		return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(values.getAsString("name"))
				&& DatabaseUtils.queryNumEntries(helper.getWritableDatabase(), "catcher", "id = ?", new String[] { id }) == 0;
	}

	static boolean validateUpdate(ContentValues values) {
		return values != null && values.size() > 0 && !values.containsKey("_id");
	}
}
