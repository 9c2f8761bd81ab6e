/*
 * Creates the four tables of catcher.db at schema version 1 and rebuilds them from scratch on any
 * version change.
 */
package com.wellato.android.yocai.catcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * catcher.db：catcher（捕手的设置）、history（捕到过的记录）、information（捕到的资讯）、keyword（用过的关键词）
 */
final class CatcherDatabaseHelper extends DatabaseHelper {

	CatcherDatabaseHelper(Context context) {
		super(context, "catcher.db", 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The catcher table keeps both the row key _id and a separate id column.
		// CatcherManager.add copies _id into id, and its updates, deletes and alarm request codes
		// all use id.
		db.execSQL("CREATE TABLE catcher (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, name TEXT, type TEXT, "
				+ "categoryCodes TEXT, keywords TEXT, city TEXT, ord INTEGER, updateInterval INTEGER, sound INTEGER, "
				+ "vibrate INTEGER, light INTEGER, enabled INTEGER, createTime INTEGER, modified INTEGER)");
		db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, catcherId INTEGER, catcherName TEXT, "
				+ "type TEXT, count INTEGER, time INTEGER)");
		db.execSQL("CREATE TABLE information (_id INTEGER PRIMARY KEY AUTOINCREMENT, catcherId INTEGER, historyId INTEGER, urlNumber TEXT, "
				+ "type TEXT, title TEXT, summary TEXT, time TEXT, url TEXT, readed INTEGER, addTime INTEGER)");
		db.execSQL("CREATE TABLE keyword (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, keyword TEXT, addTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops every table before recreating it, so all catchers, history, information
		// and saved keywords are lost.
		db.execSQL("DROP TABLE IF EXISTS catcher");
		db.execSQL("DROP TABLE IF EXISTS history");
		db.execSQL("DROP TABLE IF EXISTS information");
		db.execSQL("DROP TABLE IF EXISTS keyword");
		onCreate(db);
	}
}
