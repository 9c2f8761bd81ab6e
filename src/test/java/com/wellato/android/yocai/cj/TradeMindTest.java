package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockQuote;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The trade minds of a stock (TradeMindAct, code as ContentAct puts it), by period. Built once the
 * detail screen (issue 8) is; until then skipped.
 */
public class TradeMindTest extends AppTestCase {

	@Test
	public void listsTheTradeMindsOfEachPeriod() {
		try {
			Class.forName("com.wellato.android.yocai.cj.TradeMindAct");
		} catch (ClassNotFoundException e) {
			Assume.assumeTrue("TradeMindAct is not built yet", false);
		}
		final Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.cj.TradeMindAct");
		final Activity screen = startFromIntent(intent.putExtra("code", "600101"));
		ListAdapter list = waitForList(screen, 11);
		// 10 a page and the "next page" row; newest first
		assertEquals("2014-12-12", ((StockQuote) list.getItem(0)).time);
		screen.findViewById(R.id.ctv_month).performClick();
		waitFor("the monthly ones", new Condition() {
			public boolean holds() {
				return requestsWith("code=5213&") == 2 && waitForList(screen, 1).getCount() == 4;
			}
		});
		assertTrue(((android.widget.Checkable) screen.findViewById(R.id.ctv_month)).isChecked());
	}
}
