/*
 * Opens BusinessAct for a stock and then for an index. It checks the header total and rate, the
 * trend chart, the paged trade list and the intent sent to the detail page. The full trade set is
 * requested once with limit=10000, apart from the list pages, so each test waits for the combined
 * state before asserting.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.TradeRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The simulated trading of a stock (5179 pages, the trend of all trades, 5158 for the total) and its paging. */
public class BusinessTest extends AppTestCase {

	@Test
	public void listsTradesByPageWithTotalsAndTrend() {
		final MenuItem2 menu = new MenuItem2();
		menu.code = "600101";
		menu.name = "甲钢股份";
		menu.type = "stock";
		final BusinessAct screen = start(BusinessAct.class, new Intent(RuntimeEnvironment.getApplication(),
				BusinessAct.class).putExtra("menu", menu));
		final TextView total = (TextView) screen.findViewById(R.id.act_stock_total);
		final LinearLayout chart = (LinearLayout) screen.findViewById(R.id.act_stock_imageView);
		// Nothing is asserted until both the total text and exactly one chart child are present.
		waitFor("the total and the trend", new Condition() {
			public boolean holds() {
				return total.getText().length() > 0 && chart.getChildCount() == 1;
			}
		});
		assertEquals("甲钢股份(600101)", ((TextView) screen.findViewById(R.id.act_stock_name)).getText().toString());
		// newest trade: 100 lots at the newest quote 13.34 plus 57800 cash, against 150000
		assertEquals("191200", total.getText().toString());
		// 191200 against 150000 is 41200 / 150000 = 27.47%. For this, 100 lots at 13.34 must come
		// to 133400, which puts 100 units in a lot.
		assertEquals("27.47%", ((TextView) screen.findViewById(R.id.act_stock_rate)).getText().toString());
		assertEquals(1, requestsWith("limit=10000"));
		final ListView list = (ListView) screen.findViewById(R.id.act_business_list);
		// Page 1 holds 4 trades, newest first, dated 20141212.
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("20141212"));

		// On page 1 the up button only shows a toast.
		screen.findViewById(R.id.act_business_up).performClick();
		assertEquals(string(R.string.stock_trade_noup_page), lastToast());
		// Page 2 holds 2 trades, the second dated 20141201, so there are 6 in all.
		screen.findViewById(R.id.act_business_down).performClick();
		waitFor("page 2", new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 2;
			}
		});
		assertTrue(visibleText(list.getAdapter().getView(1, null, list)).contains("20141201"));
		// There is no third page, so down shows a toast.
		screen.findViewById(R.id.act_business_down).performClick();
		waitForToast(string(R.string.stock_trade_nodown_page));

		// Clicking the first row of page 2 starts BusinessDetailAct with that TradeRecord under
		// "data", dated 20141203.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Intent detail = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(BusinessDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals(20141203, ((TradeRecord) detail.getSerializableExtra("data")).date);

		// an index of the dapan list (code and type as HomeDapanAct gives them) has its own trades
		final MenuItem2 index = new MenuItem2();
		index.code = "000001";
		index.name = "上证指数";
		index.type = "dapan";
		final BusinessAct dapan = start(BusinessAct.class, new Intent(RuntimeEnvironment.getApplication(), BusinessAct.class)
				.putExtra("menu", index));
		final ListView trades = (ListView) dapan.findViewById(R.id.act_business_list);
		final TextView dapanTotal = (TextView) dapan.findViewById(R.id.act_stock_total);
		waitFor("the index's trades and total", new Condition() {
			public boolean holds() {
				return trades.getAdapter() != null && trades.getAdapter().getCount() == 4 && dapanTotal.getText().length() > 0;
			}
		});
		assertTrue(visibleText(trades.getAdapter().getView(0, null, trades)).contains("20141212"));
		// traded at its points: 0.4 lot at the newest quote 3108.60 plus 37499.45 cash
		assertEquals("161843.45", dapanTotal.getText().toString());
	}

	@Test
	public void aStockWithoutTradesShowsAnEmptyList() {
		final MenuItem2 menu = new MenuItem2();
		menu.code = "600999";
		menu.name = "无交易股份";
		menu.type = "stock";
		final BusinessAct screen = start(BusinessAct.class, new Intent(RuntimeEnvironment.getApplication(),
				BusinessAct.class).putExtra("menu", menu));
		final ListView list = (ListView) screen.findViewById(R.id.act_business_list);
		waitFor("the empty first page and the trend", new Condition() {
			public boolean holds() {
				// The empty list is checked only after the limit=10000 request went out and the
				// progress bar is gone.
				return list.getAdapter() != null && requestsWith("limit=10000") == 1
						&& screen.findViewById(R.id.act_stock_progressbar).getVisibility() == android.view.View.GONE;
			}
		});
		assertEquals(0, list.getAdapter().getCount());
		// Without trades, the total stays empty.
		assertEquals("", ((TextView) screen.findViewById(R.id.act_stock_total)).getText().toString());
	}
}
