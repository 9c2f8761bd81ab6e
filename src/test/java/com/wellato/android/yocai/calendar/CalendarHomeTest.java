package com.wellato.android.yocai.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The calendar categories open CalendarHome, whose month and drop menu work without menus loaded. */
public class CalendarHomeTest extends AppTestCase {

	@Test
	public void aCategoryOpensItsCalendar() {
		final CalendarCategoryPage page = (CalendarCategoryPage) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), CalendarCategoryPage.class));
		final GridView grid = (GridView) page.findViewById(R.id.calendar_category_grid);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("娱乐日历", visibleText(grid.getAdapter().getView(1, null, grid)).trim());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		final CalendarHome home = (CalendarHome) follow(page);
		assertEquals("ylcal", home.getIntent().getStringExtra("calendar"));
		final Calendar now = Calendar.getInstance();
		assertTrue(((TextView) home.findViewById(R.id.calendar_switcher_control_month_name)).getText().toString()
				.startsWith(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));
		assertEquals("我的日历", ((TextView) home.findViewById(R.id.calendar_title_name)).getText().toString());
		home.findViewById(R.id.calendar_title_name).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_drop_user_menu).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.progressbar).getVisibility());
		home.findViewById(R.id.calendar_switcher_control_next_month).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.ll_drop_user_menu).getVisibility());
	}
}
