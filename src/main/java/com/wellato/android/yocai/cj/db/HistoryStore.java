/*
 * Wraps a local SQLite database with three tables: price alerts keyed by stock code, choose
 * templates and deduction records keyed by an autoincrement id. open builds a helper and opens a
 * writable connection straight away, so each store must be closed when the caller is done with it.
 * Every read copies rows into fresh data objects and closes its cursor before returning. Alerts
 * are written with save, which inserts or replaces by code, or with updateAlert, which changes
 * only an existing code; they are read back ordered by code.
 */
package com.wellato.android.yocai.cj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.wellato.android.yocai.data2.ChooseRequest;
import com.wellato.android.yocai.data2.DeduceRecord;
import com.wellato.android.yocai.data2.PriceAlert;

import java.util.ArrayList;

/**
 * 本地保存的价格提醒与选股模板（数据库 cj_history.db）。
 * 用 open 打开，用完 close；每次 open 得到一个新的连接。
 */
public final class HistoryStore {

	private static final String DB_NAME = "cj_history.db";
	/**
	 * Raising this runs onUpgrade, which drops all three tables together with their rows.
	 */
	private static final int DB_VERSION = 1;

	private static final String TABLE_ALERT = "price_alert";
	private static final String TABLE_TEMPLATE = "choose_template";
	private static final String TABLE_DEDUCE = "deduce_record";

	/**
	 * Order matters, because queryAlerts reads each column by its index in this array; adding a
	 * column means changing both.
	 */
	private static final String[] ALERT_COLUMNS = { "code", "name", "high_price", "low_price", "high_price_on",
			"low_price_on", "rise_range", "fall_range", "rise_range_on", "fall_range_on", "status", "other_remind",
			"remind_mode" };
	/**
	 * _id comes first and is read as a long, then turned into the template's string id.
	 */
	private static final String[] TEMPLATE_COLUMNS = { "_id", "type", "name", "content" };

	private final DatabaseHelper helper;
	private final SQLiteDatabase db;

	private HistoryStore(Context context) {
		// Using the application context keeps the helper from holding on to a short-lived
		// activity.
		helper = new DatabaseHelper(context.getApplicationContext());
		// Opened in the constructor, so the first open may create the tables or run an upgrade on
		// the calling thread.
		db = helper.getWritableDatabase();
	}

	public static HistoryStore open(Context context) {
		return new HistoryStore(context);
	}

	public void close() {
		// Closing the helper closes the connection too, so the store must not be used afterwards.
		helper.close();
	}

	/**
	 * 保存（新设或改设）一只股票的提醒：同一代码只有一条。设了价格或幅度的各项提醒随之打开，没设的关闭。
	 */
	public void save(PriceAlert alert) {
		// Each flag follows its text, whatever the caller set before: "12.5" turns it on, and null
		// or an empty string turns it off.
		alert.highPriceOn = TextUtils.isEmpty(alert.highPrice) ? 0 : 1;
		alert.lowPriceOn = TextUtils.isEmpty(alert.lowPrice) ? 0 : 1;
		alert.riseRangeOn = TextUtils.isEmpty(alert.riseRange) ? 0 : 1;
		alert.fallRangeOn = TextUtils.isEmpty(alert.fallRange) ? 0 : 1;
		// Because code is the primary key, replace removes any old row for that code before
		// inserting, so one row per stock remains.
		db.replace(TABLE_ALERT, null, toValues(alert));
	}

	/** 写回一条提醒的现状（如提醒过后关闭的各项），按代码找到那一条 */
	public void updateAlert(PriceAlert alert) {
		// Unlike save, this writes the on flags as given, and a code with no row changes nothing.
		db.update(TABLE_ALERT, toValues(alert), "code = ?", new String[] { alert.code });
	}

	/** 一只股票的提醒；没有时为 null */
	public PriceAlert find(String code) {
		// A null code is turned into an empty string so the selection argument is never null.
		final ArrayList<PriceAlert> alerts = queryAlerts("code = ?", new String[] { code == null ? "" : code });
		// code is the primary key, so at most one row comes back.
		return alerts.isEmpty() ? null : alerts.get(0);
	}

	/** 有效（status 为 1）的提醒 */
	public ArrayList<PriceAlert> getAlerts() {
		// Only rows whose status column is exactly 1 are returned, ordered by code.
		return queryAlerts("status = ?", new String[] { "1" });
	}

	/** 所有设过提醒的股票 */
	public ArrayList<PriceAlert> getAll() {
		// A null selection returns every alert row, ordered by code.
		return queryAlerts(null, null);
	}

	/** 一种周期类型（0 日、1 周、2 月）的选股模板，先存的在前 */
	public ArrayList<ChooseRequest> queryTemplates(int type) {
		final ArrayList<ChooseRequest> templates = new ArrayList<ChooseRequest>();
		// Sorting by the autoincrement _id keeps the order in which templates were saved.
		final Cursor c = db.query(TABLE_TEMPLATE, TEMPLATE_COLUMNS, "type = ?", new String[] { String.valueOf(type) },
				null, null, "_id");
		try {
			while (c.moveToNext()) {
				final ChooseRequest template = new ChooseRequest();
				// The integer key is stored as a string, so delete can pass it straight through as
				// a selection argument.
				template.id = String.valueOf(c.getLong(0));
				template.type = c.getInt(1);
				template.name = c.getString(2);
				template.content = c.getString(3);
				templates.add(template);
			}
		} finally {
			c.close();
		}
		return templates;
	}

	/** 存一次推演的记录；存不进时为 false */
	public boolean addRecord(DeduceRecord record) {
		final ContentValues values = new ContentValues();
		values.put("uri", record.uri);
		values.put("time", record.time);
		values.put("type", record.type);
		// insert returns -1 on failure, which becomes false.
		return db.insert(TABLE_DEDUCE, null, values) != -1;
	}

	/** 存下的推演记录，新的在前；一条也没有时为 null */
	public ArrayList<DeduceRecord> getRecords() {
		final ArrayList<DeduceRecord> records = new ArrayList<DeduceRecord>();
		// A descending _id puts the most recently saved record first.
		final Cursor c = db.query(TABLE_DEDUCE, new String[] { "uri", "time", "type" }, null, null, null, null, "_id DESC");
		try {
			while (c.moveToNext()) {
				final DeduceRecord record = new DeduceRecord();
				record.uri = c.getString(0);
				record.time = c.getString(1);
				record.type = c.getInt(2);
				records.add(record);
			}
		} finally {
			c.close();
		}
		// Callers must check for null rather than for an empty list.
		return records.isEmpty() ? null : records;
	}

	/** 删除一条推演记录（按图片地址） */
	public void deleteRecord(DeduceRecord record) {
		// Matches by uri, so every record that shares that address is deleted together.
		db.delete(TABLE_DEDUCE, "uri = ?", new String[] { record.uri });
	}

	/** 删除一个选股模板（按 id） */
	public void delete(ChooseRequest template) {
		db.delete(TABLE_TEMPLATE, "_id = ?", new String[] { template.id });
	}

	private ArrayList<PriceAlert> queryAlerts(String selection, String[] args) {
		final ArrayList<PriceAlert> alerts = new ArrayList<PriceAlert>();
		// Shared by find, getAlerts and getAll; rows come back ordered by code, and their column
		// positions follow ALERT_COLUMNS.
		final Cursor c = db.query(TABLE_ALERT, ALERT_COLUMNS, selection, args, null, null, "code");
		try {
			while (c.moveToNext()) {
				final PriceAlert alert = new PriceAlert();
				alert.code = c.getString(0);
				alert.name = c.getString(1);
				alert.highPrice = c.getString(2);
				alert.lowPrice = c.getString(3);
				alert.highPriceOn = c.getInt(4);
				alert.lowPriceOn = c.getInt(5);
				alert.riseRange = c.getString(6);
				alert.fallRange = c.getString(7);
				alert.riseRangeOn = c.getInt(8);
				alert.fallRangeOn = c.getInt(9);
				alert.status = c.getInt(10);
				alert.otherRemind = c.getInt(11);
				alert.remindMode = c.getInt(12);
				alerts.add(alert);
			}
		} finally {
			c.close();
		}
		return alerts;
	}

	private static ContentValues toValues(PriceAlert alert) {
		// All thirteen columns are put, so replace and update overwrite every field, including
		// ones the caller left null.
		final ContentValues values = new ContentValues();
		values.put("code", alert.code);
		values.put("name", alert.name);
		values.put("high_price", alert.highPrice);
		values.put("low_price", alert.lowPrice);
		values.put("high_price_on", alert.highPriceOn);
		values.put("low_price_on", alert.lowPriceOn);
		values.put("rise_range", alert.riseRange);
		values.put("fall_range", alert.fallRange);
		values.put("rise_range_on", alert.riseRangeOn);
		values.put("fall_range_on", alert.fallRangeOn);
		values.put("status", alert.status);
		values.put("other_remind", alert.otherRemind);
		values.put("remind_mode", alert.remindMode);
		return values;
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Making code the primary key is what lets save replace an alert; other_remind
			// defaults to -1, while the other flags default to 0.
			db.execSQL("CREATE TABLE " + TABLE_ALERT + " (code TEXT PRIMARY KEY, name TEXT, high_price TEXT, low_price TEXT, "
					+ "high_price_on INTEGER DEFAULT 0, low_price_on INTEGER DEFAULT 0, rise_range TEXT, fall_range TEXT, "
					+ "rise_range_on INTEGER DEFAULT 0, fall_range_on INTEGER DEFAULT 0, status INTEGER DEFAULT 0, "
					+ "other_remind INTEGER DEFAULT -1, remind_mode INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE " + TABLE_TEMPLATE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, name TEXT, content TEXT)");
			// Deduction records have no unique key, so the same uri can be stored more than once.
			db.execSQL("CREATE TABLE " + TABLE_DEDUCE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, time TEXT, type INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards all stored alerts, templates and records before the
			// tables are rebuilt.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALERT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEMPLATE);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEDUCE);
			onCreate(db);
		}
	}
}
