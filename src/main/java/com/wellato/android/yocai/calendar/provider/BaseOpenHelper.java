/*
 * Caches one writable database per helper and reopens it after it has been closed. Both methods
 * are synchronized, so threads share the same instance.
 */
package com.wellato.android.yocai.calendar.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 日历数据库的打开帮助：getDatabase 给出（必要时打开）可写的库，closeDatabase 关闭它
 */
public abstract class BaseOpenHelper extends SQLiteOpenHelper {

	private SQLiteDatabase database;

	protected BaseOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	public synchronized SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			database = getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		if (database != null) {
			database.close();
			// Clearing the field makes the next getDatabase call open a new connection.
			database = null;
		}
	}
}
