/*
 * Opens a stock's trade mind list, checks the newest daily row, switches to the monthly period and
 * waits for its rows, then clicks the first row and checks the details screen's extras.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockQuote;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trade minds of a stock (5213 by code and period, code as ContentAct puts it); one opens its details with the period. */
public class TradeMindListTest extends AppTestCase {

	@Test
	public void listsEachPeriodsTradeMindsAndOpensOne() {
		final TradeMindAct screen = start(TradeMindAct.class,
				new Intent(RuntimeEnvironment.getApplication(), TradeMindAct.class).putExtra("code", "600101"));
		// 10 a page and the "next page" row; newest first
		assertEquals("2014-12-12", ((StockQuote) waitForList(screen, 11).getItem(0)).time);
		// The month switch sends a second 5213 request, and the monthly list has four rows.
		screen.findViewById(R.id.ctv_month).performClick();
		waitFor("the monthly ones", new Condition() {
			public boolean holds() {
				// Both the request count and the row count are checked, so the rows shown are
				// known to come from the monthly reply and not the earlier daily one.
				return requestsWith("code=5213&") == 2 && waitForList(screen, 1).getCount() == 4;
			}
		});
		assertTrue(((Checkable) screen.findViewById(R.id.ctv_month)).isChecked());
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		final ListAdapter rows = list.getAdapter();
		list.performItemClick(rows.getView(0, null, list), 0, 0);
		final Intent details = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(TradeMindDetailsAct.class.getName(), details.getComponent().getClassName());
		// The period goes as the string "2", with the stock code and the clicked row's quote
		// object, matched here by its time.
		assertEquals("2", details.getStringExtra("TYPE"));
		assertEquals("600101", details.getStringExtra("code"));
		assertEquals(((StockQuote) rows.getItem(0)).time, ((StockQuote) details.getSerializableExtra("data")).time);
	}
}
