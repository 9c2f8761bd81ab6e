/*
 * Persists shared posts in a SQLite table through SQLiteOpenHelper. save inserts a row, queryAll
 * rebuilds ShareItems newest first, and delete and deleteAll remove rows. The platform enum is
 * stored as its name and parsed back with valueOf.
 */
package com.wellato.android.yocai.weibo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.model.ShareItem;

import java.util.ArrayList;

/**
 * 分享历史：分享成功的微博存在数据库 weibo_share.db 的表 share 中，新的在前
 */
public class ShareHistoryStore extends SQLiteOpenHelper {

	private static final String TABLE = "share";

	public ShareHistoryStore(Context context) {
		super(context, "weibo_share.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the database file is first created on the first getReadableDatabase or
		// getWritableDatabase call.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, text TEXT, created_at TEXT, platform TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all share history and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public void save(ShareItem item) {
		final ContentValues values = new ContentValues();
		values.put("user_id", item.userId);
		values.put("text", item.text);
		values.put("created_at", item.createdAt);
		values.put("platform", item.platform == null ? null : item.platform.name());
		// The new row id is not written back to item; it only shows up after a later queryAll.
		getWritableDatabase().insert(TABLE, null, values);
	}

	public ArrayList queryAll() {
		final ArrayList list = new ArrayList();
		// AUTOINCREMENT ids only grow, so ordering by _id DESC lists the latest share first.
		final Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "_id", "user_id", "text", "created_at", "platform" },
				null, null, null, null, "_id DESC");
		while (cursor.moveToNext()) {
			final String platform = cursor.getString(4);
			// The column indexes follow the order of the projection above.
			list.add(ShareItem.of(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
					platform == null ? null : WeiboPlatform.valueOf(platform)));
		}
		cursor.close();
		return list;
	}

	public void delete(long id) {
		// id is the _id that ShareItem.getId returns for rows read by queryAll.
		getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(id) });
	}

	public void deleteAll() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
