/*
 * Opens the picking home screen, then switches between the day and month periods, waiting each
 * time for the update-time label to show that period's date; it counts the 5101 requests and
 * checks which screen, with which extra, the template and automatic buttons start.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The picking home: each period's update time (5101, fetched once) and the picking screens it opens with that period. */
public class StockSearchTest extends AppTestCase {

	/**
	 * Polls until the label reads the fixed prefix followed by the date, because the text is
	 * filled in only after the server reply arrives.
	 */
	private void waitForTime(final TextView time, final String date) {
		waitFor("the update time " + date, new Condition() {
			public boolean holds() {
				return ("最后更新时间：" + date).equals(time.getText().toString());
			}
		});
	}

	@Test
	public void showsEachPeriodsUpdateAndOpensThePickingWithIt() {
		final StockSearchAct screen = start(StockSearchAct.class, new Intent(RuntimeEnvironment.getApplication(), StockSearchAct.class));
		final TextView time = (TextView) screen.findViewById(R.id.text_template_update);
		waitForTime(time, "2015-01-12");
		screen.findViewById(R.id.search_month).performClick();
		waitForTime(time, "2014-12-31");
		screen.findViewById(R.id.search_day).performClick();
		waitForTime(time, "2015-01-12");
		// Three period changes produce only two 5101 requests, because returning to the day period
		// reuses its first answer.
		assertEquals(2, requestsWith("code=5101"));

		screen.findViewById(R.id.search_month).performClick();
		screen.findViewById(R.id.btn_template).performClick();
		Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(StockTemplateAct.class.getName(), next.getComponent().getClassName());
		// The month switch clicked just before sets the period that is passed on as TYPE, here 2.
		assertEquals(2, next.getIntExtra("TYPE", -1));
		screen.findViewById(R.id.btn_automatic).performClick();
		next = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(StockChooseListAct.class.getName(), next.getComponent().getClassName());
		assertEquals("智能选股", next.getStringExtra("key"));
	}
}
