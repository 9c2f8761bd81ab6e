/*
 * Starts the month calendar by its action, after inserting a provider day row for today that has
 * an event. It waits for the month label and for the progress bar to leave. It then taps today's
 * cell, checks the intent that would open CalendarContent, and switches to the next month. The
 * next month is checked on the switcher's shown page, since the label itself only changes once the
 * slide animation ends.
 */
package com.wellato.android.yocai.calendar;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.calendar.model.DayInfo;
import com.wellato.android.yocai.calendar.provider.CalendarProvider;
import com.wellato.android.yocai.data2.ContentType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The month calendar (home_stock_calendar): its days from CalendarProvider, months switch, a day opens CalendarContent. */
public class SubCalendarTest extends AppTestCase {

	@Test
	public void monthsSwitchAndTodayOpensItsDay() {
		// The day row uses the yyyyMMdd form, the same form as the day key the screen passes on.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.wellato.android.yocai.provider.calendar");
		final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		final ContentValues v = new ContentValues();
		v.put("calendar", "cjcal");
		v.put("code", "sh600029");
		v.put("day", today);
		v.put("has_event", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.withAppendedPath(CalendarProvider.CONTENT_URI, "day"), v);
		final SubCalendarHome screen = (SubCalendarHome) startFromIntent(new Intent("com.wellato.android.yocai.home_stock_calendar")
				.putExtra("TYPE", ContentType.stock).putExtra("code", "sh600029").putExtra("title", "南方航空"));
		final TextView month = (TextView) screen.findViewById(R.id.calendar_switcher_control_month_name);
		// The label fills and the progress bar leaves once the days have loaded from the provider.
		waitFor("the month", new Condition() {
			public boolean holds() {
				return month.length() > 0 && screen.findViewById(R.id.progressbar).getVisibility() != android.view.View.VISIBLE;
			}
		});
		final Calendar now = Calendar.getInstance();
		assertTrue(month.getText().toString().startsWith(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));
		assertEquals("南方航空", ((TextView) screen.findViewById(R.id.calendar_title_name)).getText().toString());
		final GridView grid = (GridView) screen.calendarSwitcher.getCurrentView().findViewById(R.id.calendar_grid);
		// The grid's last cell is the month's last day, so today sits that many cells before it;
		// for example, 42 cells, a 31-day month and the 15th give 42 - 1 - 16 = 25.
		final int position = grid.getAdapter().getCount() - 1 - (now.getActualMaximum(Calendar.DATE) - now.get(Calendar.DATE));
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		final Intent day = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(today, day.getStringExtra("data"));
		assertTrue(day.getBooleanExtra("isToday", false));
		// The event flag comes from the provider row inserted above.
		assertTrue(((DayInfo) day.getSerializableExtra("day")).hasEvent);
		screen.findViewById(R.id.calendar_switcher_control_next_month).performClick();
		now.add(Calendar.MONTH, 1);
		// the label follows when the slide animation ends (drawn on a device); the page shown is the next month
		assertTrue(((com.wellato.android.yocai.calendar.ui.CalendarView) screen.calendarSwitcher.getCurrentView()).getTitle()
				.startsWith(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));
	}
}
