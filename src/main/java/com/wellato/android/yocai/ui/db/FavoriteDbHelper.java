/*
 * SQLite store of favourite models in the table favorite_model. Each model travels as a HashMap
 * with mid, name and intro keys. addItem inserts a row, queryItems reads all rows back in
 * insertion order, and deleteItems removes rows by mid.
 */
package com.wellato.android.yocai.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地收藏的选股模型（模型市场里添加，我的模型里列出和删除）；每一项是 mid、name、intro 的 HashMap
 */
public class FavoriteDbHelper extends SQLiteOpenHelper {

	private static final String TABLE = "favorite_model";

	public FavoriteDbHelper(Context context) {
		// Database version 1, and onUpgrade does nothing. Raising the version would keep the old
		// table without changes.
		super(context, "favorite.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The unique mid makes a second favourite of the same model fail at insert.
		db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, mid text unique, name text, intro text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 收藏一个模型；已收藏的返回 false */
	public boolean addItem(HashMap<String, String> model) {
		ContentValues values = new ContentValues();
		values.put("mid", model.get("mid"));
		values.put("name", model.get("name"));
		values.put("intro", model.get("intro"));
		// insert returns -1 rather than throwing when the unique mid is violated, which is how a
		// duplicate turns into false.
		return getWritableDatabase().insert(TABLE, null, values) != -1;
	}

	/** 收藏的模型，按收藏先后 */
	public ArrayList<HashMap<String, String>> queryItems() {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		// Ordering by the autoincrement _id gives oldest-favourited first.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "mid", "name", "intro" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("mid", cursor.getString(0));
			item.put("name", cursor.getString(1));
			item.put("intro", cursor.getString(2));
			items.add(item);
		}
		cursor.close();
		return items;
	}

	/** 删除选中的模型（按 mid） */
	public boolean deleteItems(ArrayList items) {
		SQLiteDatabase db = getWritableDatabase();
		int n = 0;
		for (int i = 0; i < items.size(); i++) {
			// Each element is cast to a HashMap, and each delete runs as its own statement with no
			// enclosing transaction.
			n += db.delete(TABLE, "mid = ?", new String[] { ((HashMap<String, String>) items.get(i)).get("mid") });
		}
		// True if at least one row went. An empty list or mids that are not stored give false.
		return n > 0;
	}
}
