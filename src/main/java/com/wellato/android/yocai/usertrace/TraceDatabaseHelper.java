/*
 * Creates the userTraces table the first time usertrace.db is opened.
 */
package com.wellato.android.yocai.usertrace;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 用户轨迹的数据库：一张表 userTraces（UserTraceProvider 读写的各列）
 */
final class TraceDatabaseHelper extends SQLiteOpenHelper {

	private static final String NAME = "usertrace.db";
	private static final int VERSION = 1;

	TraceDatabaseHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Times and the reported flag are INTEGER columns, since SQLite has no separate time or
		// boolean type.
		db.execSQL("CREATE TABLE userTraces (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "userTrace TEXT, traceType TEXT, addTime INTEGER, accessTime INTEGER, reportTime INTEGER, reported INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and discards every stored trace before the table is
		// recreated.
		db.execSQL("DROP TABLE IF EXISTS userTraces");
		onCreate(db);
	}
}
