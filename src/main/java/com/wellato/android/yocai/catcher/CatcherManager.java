/*
 * Keeps catcher rows in the catcher providers and keeps the alarms in step with them. add and
 * update change rows and then rerun reload, while delete removes rows and cancels that catcher's
 * alarm. reload reads every catcher and schedules or cancels a repeating service alarm keyed by
 * its id. The class also reads history rows into paging state, counts catchers per type for the
 * limit, and maps setting-bar positions to intervals.
 */
package com.wellato.android.yocai.catcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

/**
 * 资讯捕手：从 CatcherProvider 读捕手，按各自的更新间隔定时启动 CatcherService（intent 带 catcher_id）
 */
public final class CatcherManager {

	/** 没有设更新间隔时的间隔（毫秒，一小时） */
	private static final int DEFAULT_INTERVAL = 3600000;

	/** 每种类型最多的捕手数 */
	private static final int MAX_COUNT = 20;

	/** 设置页更新时间条的刻度（毫秒）：0–4 为 3、5、10、20、30 分钟，往后每格加一小时 */
	private static final int[] SHORT_INTERVALS = { 180000, 300000, 600000, 1200000, 1800000 };

	private static CatcherManager instance;

	private final Context context;

	private CatcherManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CatcherManager getInstance(Context context) {
		// A new instance is made on first use or when the application context differs; otherwise
		// all callers share one.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new CatcherManager(context);
		}
		return instance;
	}

	static CatcherEntry read(Cursor c) {
		CatcherEntry entry = new CatcherEntry();
		// Reads the id column, not _id, because that is the value the other methods select by and
		// key alarms by.
		entry.id = c.getInt(c.getColumnIndex("id"));
		entry.name = c.getString(c.getColumnIndex("name"));
		entry.type = c.getString(c.getColumnIndex("type"));
		entry.categoryCodes = c.getString(c.getColumnIndex("categoryCodes"));
		entry.keywords = c.getString(c.getColumnIndex("keywords"));
		entry.city = c.getString(c.getColumnIndex("city"));
		entry.order = c.getInt(c.getColumnIndex("ord"));
		entry.updateInterval = c.getInt(c.getColumnIndex("updateInterval"));
		entry.sound = c.getInt(c.getColumnIndex("sound")) != 0;
		entry.vibrate = c.getInt(c.getColumnIndex("vibrate")) != 0;
		entry.light = c.getInt(c.getColumnIndex("light")) != 0;
		// A NULL enabled column counts as enabled, the same as the field default.
		entry.enabled = c.isNull(c.getColumnIndex("enabled")) || c.getInt(c.getColumnIndex("enabled")) != 0;
		entry.createTime = c.getLong(c.getColumnIndex("createTime"));
		return entry;
	}

	/** 服务 intent 所指的捕手（extra catcher_id）；没有这个捕手时为 null */
	public static CatcherEntry buildEntry(Context context, Intent intent) {
		if (intent == null || !intent.hasExtra("catcher_id")) {
			return null;
		}
		// The catcher is looked up by the path catcher_id/<n>. The default 0 is never used because
		// the extra was checked above.
		Cursor c = context.getContentResolver().query(
				Uri.withAppendedPath(CatcherProvider.contentUri, "catcher_id/" + intent.getIntExtra("catcher_id", 0)), null,
				null, null, null);
		try {
			return c != null && c.moveToFirst() ? read(c) : null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public static int getMaxCount() {
		return MAX_COUNT;
	}

	/** 这种类型现有的捕手数 */
	public static int getCount(Context context, CatcherKind type) {
		Cursor c = context.getContentResolver().query(CatcherProvider2.CONTENT_URI, new String[] { "_id" }, "type = ?",
				new String[] { type.name() }, null);
		try {
			// A null cursor counts as zero catchers, so the type is then never full.
			return c == null ? 0 : c.getCount();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public static boolean isFull(Context context, CatcherKind type) {
		return getCount(context, type) >= MAX_COUNT;
	}

	public static int getDefaultInterval() {
		// Returns the first bar step, which is 180000 ms.
		return SHORT_INTERVALS[0];
	}

	/** 更新时间条第 index 格的间隔（毫秒） */
	public static int getInterval(int index) {
		// Indices below 5 read the table, and negative indices clamp to 3 minutes. From 5 on, the
		// interval is index minus 4 hours, so 5 gives 3600000 and 7 gives 10800000.
		return index < SHORT_INTERVALS.length ? SHORT_INTERVALS[Math.max(index, 0)] : (index - 4) * 3600000;
	}

	/** 记下用过的关键词（同一类里已有的不再记） */
	public static void saveKeyword(Context context, String keyword, String type) {
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("type", type);
		values.put("addTime", System.currentTimeMillis());
		context.getContentResolver().insert(KeywordValidator.CONTENT_URI, values);
	}

	/**
	 * Maps every field except id, which add writes separately once the row key is known.
	 */
	private static ContentValues toValues(CatcherEntry entry) {
		ContentValues values = new ContentValues();
		values.put("name", entry.name);
		values.put("type", entry.type);
		values.put("categoryCodes", entry.categoryCodes);
		values.put("keywords", entry.keywords);
		values.put("city", entry.city);
		values.put("ord", entry.order);
		values.put("updateInterval", entry.updateInterval);
		values.put("sound", entry.sound ? 1 : 0);
		values.put("vibrate", entry.vibrate ? 1 : 0);
		values.put("light", entry.light ? 1 : 0);
		values.put("enabled", entry.enabled ? 1 : 0);
		values.put("createTime", entry.createTime);
		values.put("modified", entry.modified ? 1 : 0);
		return values;
	}

	/** 加一个捕手（满了、没名字或重名的不加），id 取新行的 _id，再重排定时 */
	public boolean add(Context context, CatcherEntry entry) {
		// entry.type must be a CatcherKind name, because valueOf throws on anything else,
		// including null.
		if (isFull(context, CatcherKind.valueOf(entry.type))) {
			return false;
		}
		Uri uri = context.getContentResolver().insert(CatcherProvider2.CONTENT_URI, toValues(entry));
		if (uri == null) {
			return false;
		}
		// The id column is filled with the new row's _id because update, delete and reload all
		// work through id.
		entry.id = (int) ContentUris.parseId(uri);
		ContentValues id = new ContentValues();
		id.put("id", entry.id);
		context.getContentResolver().update(uri, id, null, null);
		reload(context);
		return true;
	}

	/** 改一个捕手的设置（original 为 null 时按 entry 自己的 id 找），再重排定时 */
	public boolean update(Context context, CatcherEntry entry, CatcherEntry original) {
		// When original is given, its id picks the row, so the edited entry's own id is not used.
		int id = original != null ? original.id : entry.id;
		int rows = context.getContentResolver().update(CatcherProvider2.CONTENT_URI, toValues(entry), "id = ?",
				new String[] { String.valueOf(id) });
		// Alarms are rescheduled even when no row matched.
		reload(context);
		return rows > 0;
	}

	/** 删一个捕手和它的记录、资讯，并取消它的定时 */
	public boolean delete(Context context, CatcherEntry entry) {
		String[] id = new String[] { String.valueOf(entry.id) };
		int rows = context.getContentResolver().delete(CatcherProvider2.CONTENT_URI, "id = ?", id);
		context.getContentResolver().delete(Uri.withAppendedPath(CatcherProvider.contentUri, "history"), "catcherId = ?", id);
		context.getContentResolver().delete(Uri.withAppendedPath(CatcherProvider.contentUri, "information"), "catcherId = ?", id);
		// The intent and request code mirror reload, so the PendingIntent matches the scheduled
		// alarm and cancel removes it.
		Intent intent = new Intent(context, CatcherService.class).putExtra("catcher_id", entry.id);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getService(context, entry.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		context.sendBroadcast(new Intent("com.wellato.android.yocai.ACTION_CATCHER_DELETE"));
		// The result reflects only the catcher row, so the history and information deletions are
		// not counted.
		return rows > 0;
	}

	/** 资讯页所列的：这种类型最近的一次捕获；还没捕过时为一个空的“全部” */
	public static CatcherInfo getCatcherInfo(Context context, CatcherKind type) {
		// Sorted newest first, so the first row is the latest capture for the type.
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(CatcherProvider.contentUri, "history"), null,
				"type = ?", new String[] { type.name() }, "time DESC, _id DESC");
		try {
			if (c != null && c.moveToFirst()) {
				return readHistory(context, c);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// With no history yet, the result is an all-history page for the type, with no catcher
		// (-1) and nothing further to load.
		CatcherInfo info = new CatcherInfo();
		info.allHistory = true;
		info.catcherId = -1;
		info.lastPage = true;
		info.type = type.name();
		return info;
	}

	/** 一条捕获记录（表 history 的行）：下一页从它存下的资讯里最旧的一条之后取 */
	static CatcherInfo readHistory(Context context, Cursor c) {
		CatcherInfo info = new CatcherInfo();
		info.historyId = c.getInt(c.getColumnIndex("_id"));
		info.catcherId = c.getInt(c.getColumnIndex("catcherId"));
		info.catcherName = c.getString(c.getColumnIndex("catcherName"));
		info.type = c.getString(c.getColumnIndex("type"));
		info.count = c.getInt(c.getColumnIndex("count"));
		info.currentPage = 1;
		info.nextPage = 2;
		// A capture of zero items has no further page.
		info.lastPage = info.count == 0;
		// Sorted ascending, the first urlNumber (compared as TEXT, as the column is declared)
		// becomes both keys. With no stored items, both keys stay null.
		Cursor news = context.getContentResolver().query(CatcherNewsUri.CONTENT_URI, new String[] { "urlNumber" }, "historyId = ?",
				new String[] { String.valueOf(info.historyId) }, "urlNumber ASC");
		try {
			if (news != null && news.moveToFirst()) {
				info.nextPageKey = news.getString(0);
				info.refreshMark = info.nextPageKey;
			}
		} finally {
			if (news != null) {
				news.close();
			}
		}
		return info;
	}

	/** 重排定时：启用的捕手每隔它的间隔启动一次 CatcherService，停用的取消 */
	public void reload(Context context) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Cursor c = context.getContentResolver().query(CatcherProvider2.CONTENT_URI, null, null, null, null);
		try {
			while (c != null && c.moveToNext()) {
				CatcherEntry entry = read(c);
				Intent intent = new Intent(context, CatcherService.class).putExtra("catcher_id", entry.id);
				// The request code is the catcher id, so each catcher owns its own PendingIntent,
				// and FLAG_UPDATE_CURRENT refreshes it instead of adding another.
				PendingIntent pending = PendingIntent.getService(context, entry.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (entry.enabled) {
					// A zero or negative interval falls back to one hour. The first run comes one
					// interval after now on the elapsed clock, so 300000 ms means five minutes
					// from now and every five minutes after that.
					long interval = entry.updateInterval > 0 ? entry.updateInterval : DEFAULT_INTERVAL;
					alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, pending);
				} else {
					alarms.cancel(pending);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
