package com.wellato.android.yocai.catcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

/**
 * 资讯捕手：从 CatcherProvider 读捕手，按各自的更新间隔定时启动 CatcherService（intent 带 catcher_id）
 */
public final class CatcherManager {

	/** 没有设更新间隔时的间隔（分钟） */
	private static final int DEFAULT_INTERVAL = 60;

	private static CatcherManager instance;

	private final Context context;

	private CatcherManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CatcherManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new CatcherManager(context);
		}
		return instance;
	}

	private static CatcherEntry read(Cursor c) {
		CatcherEntry entry = new CatcherEntry();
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
		entry.enabled = c.isNull(c.getColumnIndex("enabled")) || c.getInt(c.getColumnIndex("enabled")) != 0;
		entry.createTime = c.getLong(c.getColumnIndex("createTime"));
		return entry;
	}

	/** 服务 intent 所指的捕手（extra catcher_id）；没有这个捕手时为 null */
	public static CatcherEntry buildEntry(Context context, Intent intent) {
		if (intent == null || !intent.hasExtra("catcher_id")) {
			return null;
		}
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

	/** 重排定时：启用的捕手每隔它的间隔启动一次 CatcherService，停用的取消 */
	public void reload(Context context) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Cursor c = context.getContentResolver().query(CatcherProvider2.CONTENT_URI, null, null, null, null);
		try {
			while (c != null && c.moveToNext()) {
				CatcherEntry entry = read(c);
				Intent intent = new Intent(context, CatcherService.class).putExtra("catcher_id", entry.id);
				PendingIntent pending = PendingIntent.getService(context, entry.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (entry.enabled) {
					long interval = (entry.updateInterval > 0 ? entry.updateInterval : DEFAULT_INTERVAL) * 60000L;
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
