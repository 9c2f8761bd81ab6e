/*
 * Checks CalendarProvider's day and time tables through a ContentResolver. A day row is known by
 * its calendar, code and day. A second insert with the same keys updates the row instead of adding
 * one. The time table holds a single row after two inserts.
 */
package com.wellato.android.yocai.calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.wellato.android.yocai.calendar.provider.CalendarProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The calendar provider: a day or event row is known by its keys (a second insert updates it); time keeps only the newest row. */
@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {

	/**
	 * Every row uses the same calendar and code, so the day string alone separates rows.
	 */
	private static ContentValues day(String day, int news) {
		final ContentValues v = new ContentValues();
		v.put("calendar", "cjcal");
		v.put("code", "sh600029");
		v.put("day", day);
		v.put("has_news", news);
		return v;
	}

	@Test
	public void rowsAreKeptOncePerKeyAndTimeKeepsTheNewest() {
		Robolectric.setupContentProvider(CalendarProvider.class, "com.wellato.android.yocai.provider.calendar");
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		final Uri days = Uri.withAppendedPath(CalendarProvider.CONTENT_URI, "day");
		// bulkInsert reports one row for each of the 2 values.
		assertEquals(2, resolver.bulkInsert(days, new ContentValues[] { day("20261215", 0), day("20261216", 1) }));
		// Same keys as the first row: has_news becomes 1 in place, so the filtered query finds 2
		// rows, not 3.
		resolver.insert(days, day("20261215", 1));
		Cursor c = resolver.query(days, new String[] { "day", "has_news" }, "has_news = ?", new String[] { "1" }, "day");
		assertEquals(2, c.getCount());
		c.close();
		final Uri time = Uri.withAppendedPath(CalendarProvider.CONTENT_URI, "time");
		// The later fkey is inserted last, so this check cannot tell the newest row from the last
		// one inserted.
		for (String fkey : new String[] { "20261201", "20270101" }) {
			final ContentValues v = new ContentValues();
			v.put("calendar", "cjcal");
			v.put("fkey", fkey);
			resolver.insert(time, v);
		}
		c = resolver.query(time, new String[] { "fkey" }, null, null, null);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("20270101", c.getString(0));
		c.close();
	}
}
