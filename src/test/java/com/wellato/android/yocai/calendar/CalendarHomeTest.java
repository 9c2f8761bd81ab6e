/*
 * Opens CalendarHome from the calendar category grid and checks the month label and the title. It
 * then jumps to a loaded month through the options menu and taps a day, which must open a
 * CalendarContent that stays open. The drop user menu opens with its progress bar showing, because
 * no menus have loaded, and it closes when the month changes. The test swaps in DeviceViewAnimator
 * so that the switcher's shown page behaves as it does on a device.
 */
package com.wellato.android.yocai.calendar;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.calendar.provider.CalendarProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The calendar categories open CalendarHome, whose month and drop menu work without menus loaded and whose days open. */
public class CalendarHomeTest extends AppTestCase {

	/** The switcher's pages as on a device (Robolectric's own shadow shows a page apart from getNextView) */
	@Implements(ViewAnimator.class)
	public static class DeviceViewAnimator extends ShadowViewGroup {
	}

	/**
	 * Robolectric's own ViewAnimator shadow is replaced only for this test.
	 */
	@Test
	@Config(shadows = DeviceViewAnimator.class)
	public void aCategoryOpensItsCalendar() {
		// The provider is registered under the authority the app resolves, and a day row with an
		// event is inserted for it.
		Robolectric.setupContentProvider(CalendarProvider.class, "com.wellato.android.yocai.provider.calendar");
		final ContentValues v = new ContentValues();
		v.put("calendar", "cjcal");
		v.put("code", "sh600029");
		v.put("day", "20120705");
		v.put("has_event", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.withAppendedPath(CalendarProvider.CONTENT_URI, "day"), v);
		final CalendarCategoryPage page = (CalendarCategoryPage) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), CalendarCategoryPage.class));
		final GridView grid = (GridView) page.findViewById(R.id.calendar_category_grid);
		// The grid holds three categories; index 1 is the entertainment calendar, whose key must
		// arrive as ylcal.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("娱乐日历", visibleText(grid.getAdapter().getView(1, null, grid)).trim());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		final CalendarHome home = (CalendarHome) follow(page);
		assertEquals("ylcal", home.getIntent().getStringExtra("calendar"));
		final Calendar now = Calendar.getInstance();
		assertTrue(((TextView) home.findViewById(R.id.calendar_switcher_control_month_name)).getText().toString()
				.startsWith(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));
		assertEquals("我的日历", ((TextView) home.findViewById(R.id.calendar_title_name)).getText().toString());
		// 跳转 to a day of the month it loads (July 2012): the tapped day opens its content
		Shadows.shadowOf(home).clickMenuItem(3);
		final DatePickerDialog jump = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 6 is July.
		jump.updateDate(2012, 6, 5);
		jump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the dialog's positive button posted to the main looper, so the switcher
		// moves to the chosen month.
		ShadowLooper.idleMainLooper();
		// the shown page takes taps when its slide in ends (a frame drawn after it on a device)
		home.switcher.getInAnimation().getTransformation(0, new Transformation());
		home.switcher.getInAnimation().getTransformation(60000, new Transformation());
		final GridView days = (GridView) home.switcher.getCurrentView().findViewById(R.id.calendar_grid);
		days.performItemClick(null, 4, 4); // the 5th (1 July 2012 is a Sunday)
		final CalendarContent content = (CalendarContent) follow(home);
		// CalendarContent finishes at once when it has no tabs, as CalendarTest shows, so a tapped
		// day that stays open had content to show.
		assertFalse(content.isFinishing());
		home.findViewById(R.id.calendar_title_name).performClick();
		// With no menus loaded, the drop menu opens showing its progress bar.
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_drop_user_menu).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.progressbar).getVisibility());
		// Changing the month closes the drop menu.
		home.findViewById(R.id.calendar_switcher_control_next_month).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.ll_drop_user_menu).getVisibility());
	}
}
