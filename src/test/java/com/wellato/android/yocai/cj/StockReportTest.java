/*
 * Opens the report list through its implicit action with menu and TYPE extras, then reads the
 * conclusion title once it is filled. One case asks for TYPE 1 of a stock named with its market
 * prefix; the other asks for a code that has no reports, where the title carries the empty-result
 * message instead.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The stock report (action stock_report, menu and TYPE as StockAnalys's tabs put them). */
public class StockReportTest extends AppTestCase {

	/**
	 * The title is 报告 plus the code, so the header text can be checked against it.
	 */
	private StockReportListAct open(String code, int type) {
		final MenuItem2 menu = new MenuItem2();
		menu.code = code;
		menu.title = "报告 " + code;
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.stock_report");
		intent.putExtra("menu", menu);
		intent.putExtra("TYPE", type);
		return (StockReportListAct) startFromIntent(intent);
	}

	/**
	 * Any non-empty title ends the wait, so both a report's name and the no-result message are
	 * caught.
	 */
	private String waitForTitle(final StockReportListAct screen) {
		final TextView title = (TextView) screen.findViewById(R.id.act_stock_conclusion_title);
		waitFor("the report title", new Condition() {
			public boolean holds() {
				return title.length() > 0;
			}
		});
		return title.getText().toString();
	}

	@Test
	public void showsTheFirstReportOfTheStockAndType() {
		// the realtime page's tabs name the stock by its full code
		final StockReportListAct screen = open("sh600101", 1);
		assertEquals("甲钢股份中线分析报告", waitForTitle(screen));
		// The header shows menu.title as given, prefix included.
		assertEquals("报告 sh600101", ((TextView) screen.findViewById(R.id.act_list_layout)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.act_stock_conclusion_button1).getVisibility());
		// One 5150 request supplies the report.
		assertEquals(1, requestsWith("code=5150"));
	}

	@Test
	public void aStockWithoutReportsSaysSo() {
		assertEquals(string(R.string.stock_reprot_result_null), waitForTitle(open("999999", 0)));
	}
}
