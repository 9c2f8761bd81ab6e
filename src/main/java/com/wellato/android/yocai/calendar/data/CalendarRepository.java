/*
 * Reads one calendar's days for a code within a day-key range from the provider's day table.
 * loadCalendarDays queries once on the calling thread and returns that map. It then queries again
 * on a new thread and posts the second map to the callback on the main looper. A cached instance
 * is rebuilt when a different application context arrives.
 */
package com.wellato.android.yocai.calendar.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.wellato.android.yocai.calendar.model.DayInfo;
import com.wellato.android.yocai.calendar.provider.CalendarProvider;

import java.util.HashMap;

/**
 * 日历的日子：从 CalendarProvider 的 day 表取一个日历（calendar）某代码在 fkey..mkey（yyyyMMdd）之间的日子。
 * loadCalendarDays 先同步返回一次，再在后台重读一次交给回调（主线程）。
 */
public final class CalendarRepository {

	private static CalendarRepository instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private CalendarRepository(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CalendarRepository getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new CalendarRepository(context);
		}
		return instance;
	}

	public HashMap<String, DayInfo> loadCalendarDays(final String calendar, String mode, final String code,
			final String fkey, final String mkey, final CalendarCallback callback) {
		// The caller gets this map at once, and the callback later receives a separate map object
		// rather than an update to this one.
		final HashMap<String, DayInfo> days = query(calendar, code, fkey, mkey);
		new Thread(new Runnable() {
			public void run() {
				final HashMap<String, DayInfo> fresh = query(calendar, code, fkey, mkey);
				handler.post(new Runnable() {
					public void run() {
						// A null callback is tolerated, but the background query still runs.
						if (callback != null) {
							callback.calendarCallback(fresh);
						}
					}
				});
			}
		}).start();
		return days;
	}

	private HashMap<String, DayInfo> query(String calendar, String code, String fkey, String mkey) {
		final HashMap<String, DayInfo> days = new HashMap<String, DayInfo>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Uri.withAppendedPath(CalendarProvider.CONTENT_URI, "day"),
					new String[] { "day", "has_data", "has_news", "has_event", "marked" },
					"calendar = ? AND code = ? AND day >= ? AND day <= ?",
					new String[] { calendar, code == null ? "" : code, fkey, mkey }, null);
			while (c != null && c.moveToNext()) {
				final DayInfo day = new DayInfo();
				day.day = c.getString(0);
				day.hasData = c.getInt(1) != 0;
				day.hasNews = c.getInt(2) != 0;
				day.hasEvent = c.getInt(3) != 0;
				// A day is marked if its own flag is set or it has data, news or events.
				// selectable and available simply copy marked.
				day.marked = c.getInt(4) != 0 || day.hasData || day.hasNews || day.hasEvent;
				day.selectable = day.marked;
				day.available = day.marked;
				// Rows are keyed by day string, so a later row for the same day replaces an
				// earlier one.
				days.put(day.day, day);
			}
		} catch (Exception e) {
			// 没有日历库（provider 未装）时没有日子
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return days;
	}
}
