/*
 * Creates the four calendar tables at schema version 1. Each table has an autoincrement _id, and
 * day and event rows are identified by calendar, code and day text.
 */
package com.wellato.android.yocai.calendar.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 日历库 calendar.db：time（最近一次载入的时段）、menu（日历菜单）、day（有内容的日子）、event（一天的事件）
 */
final class CalendarOpenHelper extends BaseOpenHelper {

	CalendarOpenHelper(Context context) {
		super(context, "calendar.db", 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE time (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar TEXT, mode TEXT, code TEXT, fkey TEXT, mkey TEXT, updated INTEGER)");
		db.execSQL("CREATE TABLE menu (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar TEXT, code TEXT, name TEXT, user TEXT)");
		// The has_ flags and marked are INTEGER columns that CalendarRepository reads as true when
		// nonzero.
		db.execSQL("CREATE TABLE day (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar TEXT, code TEXT, day TEXT, has_data INTEGER, has_news INTEGER, has_event INTEGER, marked INTEGER)");
		db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar TEXT, code TEXT, day TEXT, time TEXT, title TEXT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all four tables and recreates them, so stored calendar data is
		// lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS time");
		db.execSQL("DROP TABLE IF EXISTS menu");
		db.execSQL("DROP TABLE IF EXISTS day");
		db.execSQL("DROP TABLE IF EXISTS event");
		onCreate(db);
	}
}
