/*
 * Stores per-stock analysis results, K-line bars, support levels, screening conditions and
 * add-to-watchlist records in one SQLite database. It also provides weekday-based trading-date
 * arithmetic and two request builders. Results and bars are Java-serialized blobs keyed by code,
 * period and integer yyyyMMdd date, so inserting the same key replaces the row. Readers
 * deserialize the data column and skip rows that no longer deserialize. Instance methods go
 * through the singleton from getInstance, while the static add-record methods reach it through
 * MainApplication's context. The count and deleteOld helpers let callers cap how many rows one
 * stock and period keep.
 */
package com.wellato.android.yocai.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Message;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.data2.Condition;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.data2.SupportLevel;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 本地的股票数据（SQLite）：分析结果（StockMeta）、K 线（StockComplicate）、均线支撑压力位、选股条件与加自选的记录，
 * 另有交易日的日期计算。dtype 为周期：0 日线、1 周线、2 月线；日期为 yyyyMMdd 的整数
 */
public final class DataManager {

	private static final String DB_NAME = "yocai_data.db";
	/**
	 * Raising this makes onUpgrade drop and recreate every table, which discards all stored rows.
	 */
	private static final int DB_VERSION = 1;

	private static final String T_META = "meta";
	private static final String T_COMPLICATE = "complicate";
	private static final String T_SUPPORT = "support";
	private static final String T_CONDITION = "condition";
	private static final String T_ADD_RECORD = "add_record";

	private static final String PREFS = "data_manager";
	private static final String KEY_CONDITION_VERSION = "condition_version";

	/**
	 * Created lazily under the class lock in getInstance; the context from the first call is the
	 * one kept.
	 */
	private static DataManager instance = null;

	private final Context context;
	private final DbHelper helper;

	private DataManager(Context context) {
		this.context = context;
		helper = new DbHelper(context);
	}

	/**
	 * Synchronized so two threads cannot create two helpers on the same file. It prefers the
	 * application context, so the singleton does not hold a short-lived context, and falls back to
	 * the given one when that is null.
	 */
	public static synchronized DataManager getInstance(Context context) {
		if (instance == null) {
			instance = new DataManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	// ---------------------------------------------------------------- 日期

	/** date 之后 days 天（负数为之前）的日期，yyyyMMdd 的整数 */
	public static int shiftDate(Date date, int days) {
		// Calendar.add rolls over month and year ends, so the last day of a month plus 1 gives the
		// first of the next month. With days of 0 this returns today's date as an integer, as
		// insertSupportLevels and insertConditions use it.
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);
		c.add(Calendar.DATE, days);
		return Integer.parseInt(format(c.getTime(), Constants.DATE_FORMATS[9]));
	}

	/** date 之前 days 天的同一时刻，格式为 Constants.DATE_FORMATS[14]（yyyyMMdd HH:mm:ss） */
	public static String formatDaysBefore(Date date, int days) {
		// Only the day field moves, so the time of day of date is kept in the result.
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);
		c.add(Calendar.DATE, -days);
		return format(c.getTime(), Constants.DATE_FORMATS[14]);
	}

	/** 时刻所属的交易日（yyyyMMdd）：贵金属夜盘延到次日凌晨，6 点以前算前一天 */
	public static String formatDate(Date date) {
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);
		// Times from 00:00 to 05:59 count as the previous day: 02:30 on a Tuesday yields Monday's
		// yyyyMMdd, while 06:00 stays on Tuesday.
		if (c.get(Calendar.HOUR_OF_DAY) < 6) {
			c.add(Calendar.DATE, -1);
		}
		return format(c.getTime(), Constants.DATE_FORMATS[9]);
	}

	/** date 当天或之前的第 n 个交易日（周一至周五），n 为 1 时即最近的交易日 */
	public static int getTradeDate(Date date, int n) {
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);
		int found = 0;
		// Walks back one day at a time; only Saturday and Sunday are skipped, so weekday holidays
		// still count as trading days.
		while (true) {
			final int day = c.get(Calendar.DAY_OF_WEEK);
			// The && short-circuits, so found only grows on weekdays. A Sunday with n=1 steps past
			// Saturday to Friday, and a Wednesday with n=3 returns Monday. An n of 0 or less stops
			// at the first weekday reached, just like n=1.
			if (day != Calendar.SATURDAY && day != Calendar.SUNDAY && ++found >= n) {
				break;
			}
			c.add(Calendar.DATE, -1);
		}
		return Integer.parseInt(format(c.getTime(), Constants.DATE_FORMATS[9]));
	}

	/** yyyyMMdd 的日期；读不出时为现在 */
	public static Calendar toCalendar(String date) {
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		try {
			// A successful parse gives midnight of that day. When date is null, trim throws
			// NullPointerException, and both that and a parse failure leave the Calendar at the
			// current time.
			c.setTime(new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA).parse(date.trim()));
		} catch (ParseException e) {
			// 按现在
		} catch (NullPointerException e) {
			// 按现在
		}
		return c;
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	// ---------------------------------------------------------------- 请求

	/** 请求一只股票自 date 起 period 周期的 count 条数据（5295，应答交给 sender 的监听者） */
	public static void requestPeriodData(String date, int period, String code, int count, RequestSender sender) {
		// The period goes both into arg1 and into the dtype parameter. Caching is switched off so
		// every call is really sent.
		final Message msg = Message.obtain(null, 5295);
		msg.arg1 = period;
		RequestParams.put("sdate", date, msg);
		RequestParams.put("code", code, msg);
		RequestParams.put("dtype", period, msg);
		RequestParams.put("limit", count, msg);
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);
		sender.send(msg);
	}

	/** 记下 date 这天把 code 加入了自选（本地，待同步） */
	public static void saveAddRecord(String date, String code, RequestSender sender) {
		final Context ctx = MainApplication.getContext();
		if (ctx == null || code == null) {
			return;
		}
		// code is the table's primary key, so saving the same code again replaces its row with the
		// new date and resets synced to 0.
		final ContentValues values = new ContentValues();
		values.put("code", code);
		values.put("date", date);
		values.put("synced", 0);
		getInstance(ctx).helper.getWritableDatabase().insertWithOnConflict(T_ADD_RECORD, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 已登录时把还没同步的加自选记录（连同 code）告诉服务器（5274，opttype=0，代码以逗号分隔），并记为已同步；
	 * 未登录时留待下次
	 */
	public static void syncAddRecord(String date, String code, RequestSender sender) {
		final Context ctx = MainApplication.getContext();
		if (ctx == null || sender == null) {
			return;
		}
		// With no logged-in user the rows stay at synced = 0 and are picked up by a later call.
		final UserInfo user = UserManager.getInstance(ctx).getCurrentUser();
		if (user == null) {
			return;
		}
		final SQLiteDatabase db = getInstance(ctx).helper.getWritableDatabase();
		final ArrayList<String> codes = new ArrayList<String>();
		// Collects every pending code, ordered by the date column compared as text.
		final Cursor c = db.query(T_ADD_RECORD, new String[] { "code" }, "synced = 0", null, null, null, "date");
		try {
			while (c.moveToNext()) {
				codes.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		// The extra code is appended only if it is not already pending, so it is never sent twice
		// in one message.
		if (code != null && !codes.contains(code)) {
			codes.add(code);
		}
		if (codes.isEmpty()) {
			return;
		}
		// Every code, including the last, is followed by a comma: codes A and B give "A,B,".
		final StringBuilder csv = new StringBuilder();
		for (String s : codes) {
			csv.append(s).append(',');
		}
		final Message msg = Message.obtain(null, 5274);
		RequestParams.put("account", user.account, msg);
		RequestParams.put("opttype", "0", msg);
		RequestParams.put("code", csv.toString(), msg);
		RequestParams.setCacheable(msg, false);
		sender.send(msg);
		// Flags every row still at 0 as 1 after the message is handed to sender, so the next call
		// sends only records saved after this point.
		final ContentValues values = new ContentValues();
		values.put("synced", 1);
		db.update(T_ADD_RECORD, values, "synced = 0", null);
	}

	// ---------------------------------------------------------------- 分析结果

	/** 存入（同一股票、周期、日期的替换旧的） */
	public void insertMetas(ArrayList list) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		// All rows are written in one transaction. If an element is not a StockMeta, the
		// ClassCastException skips setTransactionSuccessful, and endTransaction rolls back every
		// row of this call.
		db.beginTransaction();
		try {
			for (Object o : list) {
				db.insertWithOnConflict(T_META, null, metaValues((StockMeta) o), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 改写已存的同一日期的分析结果，没存的不加 */
	public void updateMetas(ArrayList list) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object o : list) {
				final StockMeta m = (StockMeta) o;
				// Matches on the three primary-key columns; update never inserts, so entries with
				// no stored row are dropped.
				db.update(T_META, metaValues(m), "code = ? AND dtype = ? AND cdate = ?",
						new String[] { m.code, String.valueOf(m.dtype), String.valueOf(m.cdate) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int countMetas(String code, String dtype) {
		return count(T_META, code, dtype);
	}

	/** 删去最早的 count 条 */
	public void deleteOldMetas(String code, String dtype, int count) {
		deleteOld(T_META, "cdate", code, dtype, count);
	}

	/** 已存的最新的日期，没有时为 0（再取数据从它的后一天起） */
	public int getMetaStartDate(String code, String dtype) {
		return maxDate(T_META, "cdate", code, dtype);
	}

	/** 已存的最早的一条 */
	public StockMeta getMeta(String code, String dtype) {
		// Ascending cdate with limit 1 yields the earliest row. The result is null if there is
		// none or its blob no longer deserializes.
		final ArrayList list = blobs(T_META, "code = ? AND dtype = ?", new String[] { code, dtype }, "cdate ASC", "1");
		return list == null ? null : (StockMeta) list.get(0);
	}

	/** 已存的有结论（status 不空）的最新的一条，没有时为 null */
	public StockMeta getLocalStockMeta(String code, String dtype) {
		// The status test excludes both NULL and empty strings.
		final ArrayList list = blobs(T_META, "code = ? AND dtype = ? AND status IS NOT NULL AND status <> ''",
				new String[] { code, dtype }, "cdate DESC", "1");
		return list == null ? null : (StockMeta) list.get(0);
	}

	/** date 当天及之前的最多 limit 条，新的在前；没有时为 null */
	public ArrayList<StockMeta> getMetaList(String code, String date, String limit, String dtype) {
		// date is bound as text, but cdate has INTEGER affinity, so SQLite compares it numerically
		// as yyyyMMdd. A null limit means no limit.
		return blobs(T_META, "code = ? AND dtype = ? AND cdate <= ?", new String[] { code, dtype, date }, "cdate DESC", limit);
	}

	// ---------------------------------------------------------------- K 线

	public void insertComplicates(ArrayList list) {
		// Uses the same replace-on-key and all-or-nothing transaction as insertMetas. The key
		// columns are copied from the bar, and the whole object goes into data.
		final SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Object o : list) {
				final StockComplicate k = (StockComplicate) o;
				final ContentValues values = new ContentValues();
				values.put("code", k.code);
				values.put("dtype", k.dtype);
				values.put("tdate", k.tdate);
				values.put("data", toBytes(k));
				db.insertWithOnConflict(T_COMPLICATE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int countComplicates(String code, String dtype) {
		return count(T_COMPLICATE, code, dtype);
	}

	public void deleteOldComplicates(String code, String dtype, int count) {
		deleteOld(T_COMPLICATE, "tdate", code, dtype, count);
	}

	/** 已存的最新的 K 线的日期，没有时为 0 */
	public int getDate(String code, String dtype) {
		return maxDate(T_COMPLICATE, "tdate", code, dtype);
	}

	/** date 当天及之前的最多 limit 条，新的在前；没有时为 null */
	public ArrayList<StockComplicate> queryComplicate(String code, String date, String limit, String dtype) {
		return blobs(T_COMPLICATE, "code = ? AND dtype = ? AND tdate <= ?", new String[] { code, dtype, date }, "tdate DESC", limit);
	}

	/** dtype 周期中 date 当天或之前最近的一条（如包含 date 的那一周），没有时为 null */
	public StockComplicate loadComplicate(int dtype, String code, String date) {
		// Limit "1" with descending tdate gives the latest bar on or before date for that period.
		final ArrayList<StockComplicate> list = queryComplicate(code, date, "1", String.valueOf(dtype));
		return list == null ? null : list.get(0);
	}

	/** 已存的一只股票（指数）的日 K 线，新的在前；没有时为 null */
	public ArrayList getStocks(String code) {
		// Only daily bars (dtype 0) are read, with no limit.
		return blobs(T_COMPLICATE, "code = ? AND dtype = 0", new String[] { code }, "tdate DESC", null);
	}

	// ---------------------------------------------------------------- 支撑压力位

	/** 存入一只股票（id 为股票代码）的支撑压力位，换掉它原先存的；记下存入的日期 */
	public void insertSupportLevels(ArrayList list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Every row gets the same save date, which getSupportLevelDate later reads back as
		// MAX(cdate).
		final int today = shiftDate(new Date(), 0);
		final SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Old rows are deleted by the code of the first element only, so the whole list must
			// belong to one stock. The delete and inserts share the transaction, so a failure
			// leaves the previous set in place.
			db.delete(T_SUPPORT, "code = ?", new String[] { ((SupportLevel) list.get(0)).id });
			for (Object o : list) {
				final SupportLevel s = (SupportLevel) o;
				final ContentValues values = new ContentValues();
				values.put("code", s.id);
				values.put("price", s.price);
				values.put("strength", s.strength);
				values.put("w1", s.firstWeight);
				values.put("w2", s.secondWeight);
				values.put("w3", s.thirdWeight);
				values.put("w4", s.fourthWeight);
				values.put("w5", s.fifthWeight);
				values.put("cdate", today);
				// The support table has no key, so duplicate levels within one list are all kept.
				db.insert(T_SUPPORT, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int countSupportLevels(String code) {
		return intQuery("SELECT COUNT(*) FROM " + T_SUPPORT + " WHERE code = ?", new String[] { code });
	}

	/** 支撑压力位存入的日期，没有时为 0 */
	public int getSupportLevelDate(String code) {
		// MAX over no rows is NULL, which intQuery turns into 0.
		return intQuery("SELECT MAX(cdate) FROM " + T_SUPPORT + " WHERE code = ?", new String[] { code });
	}

	/** 一只股票的支撑压力位，按价格从低到高；没有时为 null */
	public ArrayList<SupportLevel> getSupportLevels(String code) {
		final Cursor c = helper.getReadableDatabase().query(T_SUPPORT,
				new String[] { "code", "price", "strength", "w1", "w2", "w3", "w4", "w5" }, "code = ?", new String[] { code },
				null, null, "price ASC");
		final ArrayList<SupportLevel> list = new ArrayList<SupportLevel>();
		try {
			while (c.moveToNext()) {
				final SupportLevel s = new SupportLevel();
				s.id = c.getString(0);
				s.price = c.getDouble(1);
				s.strength = c.getInt(2);
				s.firstWeight = c.getInt(3);
				s.secondWeight = c.getInt(4);
				s.thirdWeight = c.getInt(5);
				s.fourthWeight = c.getInt(6);
				s.fifthWeight = c.getInt(7);
				list.add(s);
			}
		} finally {
			c.close();
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * 现价 price 附近的位：support 为 true 时是低于现价的（支撑），最近的在前；为 false 时是高于现价的（压力），
	 * 最近的在前。没有时为 null
	 */
	public ArrayList<SupportLevel> getSupportLevels(String code, String price, boolean support) {
		final ArrayList<SupportLevel> all = getSupportLevels(code);
		if (all == null) {
			return null;
		}
		final double now;
		try {
			// Double.parseDouble throws for null or non-numeric text; both cases are caught and
			// give null instead of an exception.
			now = Double.parseDouble(price);
		} catch (Exception e) {
			return null;
		}
		final ArrayList<SupportLevel> list = new ArrayList<SupportLevel>();
		for (SupportLevel s : all) {
			// A level exactly at the current price is neither support nor resistance and is
			// dropped.
			if (support ? s.price < now : s.price > now) {
				list.add(s);
			}
		}
		if (support) {
			// The base list is ascending by price, so reversing puts the highest support first.
			// Example: levels 9, 10, 11, 12 at price 10.5 give supports [10, 9] and resistances
			// [11, 12].
			Collections.reverse(list);
		}
		return list.isEmpty() ? null : list;
	}

	// ---------------------------------------------------------------- 选股条件

	/** 换成新的选股条件，版本记为今天 */
	public void insertConditions(ArrayList list) {
		final SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Old conditions are cleared in the same transaction. position records list order so
			// getConditions can restore it.
			db.delete(T_CONDITION, null, null);
			int position = 0;
			for (Object o : list) {
				final Condition condition = (Condition) o;
				final ContentValues values = new ContentValues();
				values.put("type_id", condition.typeId);
				values.put("group_name", condition.groupName);
				values.put("label", condition.label);
				values.put("value", condition.value);
				values.put("status", condition.status);
				values.put("position", position++);
				db.insert(T_CONDITION, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// This runs only after the transaction completes without an exception, so a failed insert
		// leaves the old version date unchanged.
		context.getSharedPreferences(PREFS, 0).edit().putInt(KEY_CONDITION_VERSION, shiftDate(new Date(), 0)).commit();
	}

	/** 本地选股条件的版本（存入的日期），没有时为 0 */
	public int getVersion() {
		// Mode 0 is MODE_PRIVATE.
		return context.getSharedPreferences(PREFS, 0).getInt(KEY_CONDITION_VERSION, 0);
	}

	/** 存的选股条件，按原来的顺序；没有时为 null */
	public ArrayList getConditions() {
		final Cursor c = helper.getReadableDatabase().query(T_CONDITION,
				new String[] { "type_id", "group_name", "label", "value", "status" }, null, null, null, null, "position");
		final ArrayList<Condition> list = new ArrayList<Condition>();
		try {
			while (c.moveToNext()) {
				final Condition condition = new Condition();
				condition.typeId = c.getInt(0);
				condition.groupName = c.getString(1);
				condition.label = c.getString(2);
				condition.value = c.getString(3);
				condition.status = c.getInt(4);
				list.add(condition);
			}
		} finally {
			c.close();
		}
		return list.isEmpty() ? null : list;
	}

	/** 选股条件的菜单：组名 → （条件文字 → 条件的值），按原来的顺序；没有时为 null */
	public HashMap getConditionMenu() {
		final ArrayList conditions = getConditions();
		if (conditions == null) {
			return null;
		}
		// LinkedHashMap keeps groups and labels in first-seen order. A label repeated in one group
		// keeps its first position but takes the last value.
		final LinkedHashMap<String, LinkedHashMap<String, String>> menu = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		for (Object o : conditions) {
			final Condition condition = (Condition) o;
			LinkedHashMap<String, String> group = menu.get(condition.groupName);
			if (group == null) {
				group = new LinkedHashMap<String, String>();
				menu.put(condition.groupName, group);
			}
			group.put(condition.label, condition.value);
		}
		return menu;
	}

	/**
	 * 分析结果的状态码（StockMeta.status 以逗号分开的各项）→ 结论的文字（值为这个码的选股条件的文字，
	 * 不认识的码为 ""）。还没有选股条件时为 null
	 */
	public HashMap<String, String> queryConclusions(String[] codes) {
		final ArrayList conditions = getConditions();
		if (conditions == null) {
			return null;
		}
		final HashMap<String, String> texts = new HashMap<String, String>();
		for (Object o : conditions) {
			final Condition condition = (Condition) o;
			if (condition.value != null) {
				// Values are trimmed before use as keys; when two conditions share a value, the
				// later label wins.
				texts.put(condition.value.trim(), condition.label);
			}
		}
		final HashMap<String, String> map = new HashMap<String, String>();
		// codes must not be null. Blank entries are skipped: {" 12", "", "99"} with only 12 known
		// gives {12=its label, 99=""}.
		for (String code : codes) {
			final String key = code.trim();
			if (key.length() > 0) {
				final String text = texts.get(key);
				map.put(key, text == null ? "" : text);
			}
		}
		return map;
	}

	// ---------------------------------------------------------------- 内部

	private static ContentValues metaValues(StockMeta m) {
		final ContentValues values = new ContentValues();
		values.put("code", m.code);
		values.put("dtype", m.dtype);
		values.put("cdate", m.cdate);
		values.put("status", m.status);
		values.put("data", toBytes(m));
		return values;
	}

	private int count(String table, String code, String dtype) {
		// Only the constant table name is concatenated; code and dtype are bound as arguments.
		return intQuery("SELECT COUNT(*) FROM " + table + " WHERE code = ? AND dtype = ?", new String[] { code, dtype });
	}

	private int maxDate(String table, String column, String code, String dtype) {
		return intQuery("SELECT MAX(" + column + ") FROM " + table + " WHERE code = ? AND dtype = ?", new String[] { code, dtype });
	}

	private void deleteOld(String table, String column, String code, String dtype, int count) {
		// A count of zero or less deletes nothing.
		if (count <= 0) {
			return;
		}
		// The subquery picks the rowids of the count rows with the smallest date for this stock
		// and period. With 120 rows and count 20, the 20 earliest dates are removed.
		helper.getWritableDatabase().execSQL("DELETE FROM " + table + " WHERE rowid IN (SELECT rowid FROM " + table
				+ " WHERE code = ? AND dtype = ? ORDER BY " + column + " ASC LIMIT ?)", new Object[] { code, dtype, count });
	}

	private int intQuery(String sql, String[] args) {
		final Cursor c = helper.getReadableDatabase().rawQuery(sql, args);
		try {
			// Gives 0 when there is no row or the first column is NULL, as for MAX over an empty
			// set.
			return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** 存的对象（data 一列），没有时为 null */
	@SuppressWarnings("unchecked")
	private <T> ArrayList<T> blobs(String table, String where, String[] args, String order, String limit) {
		final Cursor c = helper.getReadableDatabase().query(table, new String[] { "data" }, where, args, null, null, order, limit);
		final ArrayList<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				// Rows whose blob fails to deserialize come back null and are skipped. A result
				// can therefore be shorter than limit, or null even though rows exist.
				final Object o = fromBytes(c.getBlob(0));
				if (o != null) {
					list.add((T) o);
				}
			}
		} finally {
			c.close();
		}
		// An empty result is returned as null, not as an empty list, which is why the callers
		// check for null before get(0).
		return list.isEmpty() ? null : list;
	}

	/**
	 * The object must be Serializable. Any failure becomes an unchecked IllegalArgumentException,
	 * which inside the insert transactions causes a rollback.
	 */
	private static byte[] toBytes(Object o) {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			// Closing flushes the object stream, so toByteArray sees the complete data.
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Object fromBytes(byte[] data) {
		try {
			final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// 类改了以后读不回的旧数据
			return null;
		}
	}

	/**
	 * SQLiteOpenHelper opens the file on the first getReadableDatabase or getWritableDatabase
	 * call. onCreate runs only when the database file does not exist yet.
	 */
	private static final class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The composite primary keys are what make CONFLICT_REPLACE in insertMetas and
			// insertComplicates replace the row for the same stock, period and date.
			db.execSQL("CREATE TABLE " + T_META + " (code TEXT, dtype INTEGER, cdate INTEGER, status TEXT, data BLOB,"
					+ " PRIMARY KEY (code, dtype, cdate))");
			db.execSQL("CREATE TABLE " + T_COMPLICATE + " (code TEXT, dtype INTEGER, tdate INTEGER, data BLOB,"
					+ " PRIMARY KEY (code, dtype, tdate))");
			db.execSQL("CREATE TABLE " + T_SUPPORT + " (code TEXT, price REAL, strength INTEGER, w1 INTEGER, w2 INTEGER,"
					+ " w3 INTEGER, w4 INTEGER, w5 INTEGER, cdate INTEGER)");
			db.execSQL("CREATE TABLE " + T_CONDITION + " (type_id INTEGER, group_name TEXT, label TEXT, value TEXT, position INTEGER, status INTEGER)");
			db.execSQL("CREATE TABLE " + T_ADD_RECORD + " (code TEXT PRIMARY KEY, date TEXT, synced INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + T_META);
			db.execSQL("DROP TABLE IF EXISTS " + T_COMPLICATE);
			db.execSQL("DROP TABLE IF EXISTS " + T_SUPPORT);
			db.execSQL("DROP TABLE IF EXISTS " + T_CONDITION);
			db.execSQL("DROP TABLE IF EXISTS " + T_ADD_RECORD);
			onCreate(db);
		}
	}
}
