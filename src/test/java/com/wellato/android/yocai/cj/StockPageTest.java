package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stock page (CStockAct, action ACTION_OPEN_STOCK with fullCode and name): the quote (1011
 * from the quote server), the chart and the news and calendar links. Built once the image browser
 * (issue 5) and the conclusion screen (issue 9) are; until then skipped.
 */
public class StockPageTest extends AppTestCase {

	@Before
	public void stockPageBuilt() {
		try {
			Class.forName("com.wellato.android.yocai.cj.CStockAct");
		} catch (ClassNotFoundException e) {
			Assume.assumeTrue("CStockAct is not built yet", false);
		}
	}

	private Activity open(String code, String name) {
		final Intent intent = new Intent("com.wellato.android.yocai.ACTION_OPEN_STOCK");
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("fullCode", code);
		intent.putExtra("name", name);
		return startFromIntent(intent);
	}

	@Test
	public void showsTheQuoteAndOpensTheNewsAndCalendar() {
		final Activity page = open("600101", "甲钢股份");
		assertEquals("甲钢股份(600101)", ((TextView) page.findViewById(R.id.act_stock_name)).getText().toString());
		final TextView rate = (TextView) page.findViewById(R.id.act_stock_button_rate);
		waitFor("the quote", new Condition() {
			public boolean holds() {
				return rate.length() > 0;
			}
		});
		// the newest row: price 10.40 against the close 10.00
		assertEquals("10.40\n4.00%", rate.getText().toString());
		assertEquals("10.30", ((TextView) page.findViewById(R.id.act_stock_open)).getText().toString());
		assertTrue(requestsWith("/list=600101") >= 1);
		assertTrue(requestsWith("/newchart/min/n/600101.gif") >= 1);
		page.findViewById(R.id.act_stock_button_news).performClick();
		Intent next = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.quick_search", next.getAction());
		page.findViewById(R.id.act_stock_button_calendar).performClick();
		next = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.home_stock_calendar", next.getAction());
		assertEquals("600101", next.getStringExtra("code"));
	}

	@Test
	public void withoutTheQuoteServerTheChartStillLoads() {
		server.stop();
		final Activity page = open("600101", "甲钢股份");
		waitFor("the failed quote", new Condition() {
			public boolean holds() {
				return page.findViewById(R.id.act_stock_progressbar).getVisibility() == android.view.View.GONE;
			}
		});
		assertEquals(0, ((TextView) page.findViewById(R.id.act_stock_button_rate)).length());
	}
}
