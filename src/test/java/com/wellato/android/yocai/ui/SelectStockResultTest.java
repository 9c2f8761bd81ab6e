/*
 * Exercises the stock-picking results screen through four entries: a saved model picked in
 * StockSelectAct, a condition passed in the intent, the filter screen's result, and model 109. The
 * screen takes a StockModel extra, shows a progress bar while loading, then fills a list of
 * StockData. waitForRows waits for both the bar to hide and a given running total of 5212, 5215
 * and 5291 requests, which is how each step knows its reload has ended. codes() reduces the list
 * to its stock codes in order, so each sort is checked in one assert.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.ContentAct;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.model.RemindTip;
import com.wellato.android.yocai.model.StockData;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.ui.db.FavoriteDbHelper;
import com.wellato.android.yocai.util.DeviceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A picking model's results (5212 by kind and period, 5215 filtered; 5160 + 5291 for a condition), sorted by range. */
public class SelectStockResultTest extends AppTestCase {

	/**
	 * Only id and title are set; the id picks the requests and tabs, as models 101, 104 and 109
	 * show below.
	 */
	private static StockModel model(int id, String title) {
		final StockModel model = new StockModel();
		model.id = id;
		model.title = title;
		return model;
	}

	private SelectStockResultAct open(Intent intent) {
		return (SelectStockResultAct) startFromIntent(intent);
	}

	private static Intent resultsOf(StockModel model) {
		return new Intent(RuntimeEnvironment.getApplication(), SelectStockResultAct.class).putExtra("stockModelSelectResult", model);
	}

	/**
	 * requests is a running total since the test began, so each later step passes the total
	 * expected after its own reload: 1, 2, then 3 in the first test.
	 */
	private ListView waitForRows(final SelectStockResultAct screen, final int requests) {
		final ListView list = (ListView) screen.findViewById(R.id.select_stock_result_list);
		waitFor("the results", new Condition() {
			public boolean holds() {
				return screen.findViewById(R.id.select_stock_result_progressbar).getVisibility() == View.GONE
						&& requestsWith("code=5212&") + requestsWith("code=5215&") + requestsWith("code=5291&") == requests;
			}
		});
		return list;
	}

	/**
	 * A null or empty adapter gives an empty string; codes are space-joined in list order, so the
	 * string shows the sort.
	 */
	private static String codes(ListView list) {
		final StringBuilder sb = new StringBuilder();
		final ListAdapter rows = list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			sb.append(((StockData) rows.getItem(i)).code).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void myModelShowsItsRisingPicksFirstAndItsTabsAskAgain() {
		// The model is saved before StockSelectAct starts, so it shows as row 0 of the saved
		// models; the helper is closed before the screen reads the database.
		final HashMap<String, String> saved = new HashMap<String, String>();
		saved.put("mid", "101");
		saved.put("name", "均线突破模型");
		final FavoriteDbHelper helper = new FavoriteDbHelper(RuntimeEnvironment.getApplication());
		helper.addItem(saved);
		helper.close();
		final StockSelectAct mine = start(StockSelectAct.class, new Intent(RuntimeEnvironment.getApplication(), StockSelectAct.class));
		final ListView models = (ListView) mine.findViewById(R.id.act_list_list);
		models.performItemClick(models.getAdapter().getView(0, null, models), 0, 0);
		// follow() starts the screen from the intent the row click recorded.
		final SelectStockResultAct screen = (SelectStockResultAct) follow(mine);

		ListView list = waitForRows(screen, 1);
		assertEquals("均线突破模型结果", ((TextView) screen.findViewById(R.id.tab_title_bar_title)).getText().toString());
		// rtype=0 is the rise tab and dtype=0 the first period; the drop tab later sends rtype=1
		// and the month tab dtype=2.
		assertEquals(1, requestsWith("dtype=0&item=0&limit=10000&mid=101&mtype=0&page=1&rtype=0&status=0&"));
		// the rise tab: the biggest rise first
		assertEquals("600104 600101 000203", codes(list));
		// A row's text holds the name, code and rate on separate lines.
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("丁香药业\n600104\n7.90%"));
		// the model's risk reminder
		waitFor("the risk reminder", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(screen).peekNextStartedActivity() != null;
			}
		});
		final Intent tip = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(RiskRemindTipAct.class.getName(), tip.getComponent().getClassName());
		assertEquals("r1", ((RemindTip) tip.getSerializableExtra("data")).id);
		// This model shows the title bar button, the one the filter test clicks.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_title_bar_btn).getVisibility());

		screen.findViewById(R.id.select_stock_result_drop).performClick();
		// The drop tab's reload is the second request; rise and drop act as a pair, so one is
		// checked and the other not.
		list = waitForRows(screen, 2);
		assertTrue(((Checkable) screen.findViewById(R.id.select_stock_result_drop)).isChecked());
		assertFalse(((Checkable) screen.findViewById(R.id.select_stock_result_rise)).isChecked());
		// the drop tab: the biggest fall first
		assertEquals("600105 000202", codes(list));

		// A row click opens the analysis screen for that row, here 000202 at row 1, with the model
		// id passed as mid.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final Intent analysis = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectStockAnalysisAct.class.getName(), analysis.getComponent().getClassName());
		assertEquals("000202", ((StockData) analysis.getSerializableExtra("data")).code);
		assertEquals(101, analysis.getIntExtra("mid", 0));

		// Clicking the name view inside row 0 opens the stock's content screen instead, with a
		// MenuItem2 of type gegu and that row's code.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_stock_name).performClick();
		final Intent content = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(ContentAct.class.getName(), content.getComponent().getClassName());
		assertEquals(ContentType.stock, content.getSerializableExtra("TYPE"));
		assertEquals("gegu", ((MenuItem2) content.getSerializableExtra("data")).type);
		assertEquals("600105", ((MenuItem2) content.getSerializableExtra("data")).code);

		// the monthly falls: none
		screen.findViewById(R.id.select_stock_result_month).performClick();
		// The month tab keeps the drop choice (rtype=1) and sets dtype=2; an empty answer leaves
		// no rows and shows the data_null toast.
		list = waitForRows(screen, 3);
		assertEquals(1, requestsWith("dtype=2&item=0&limit=10000&mid=101&mtype=0&page=1&rtype=1&"));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(string(R.string.data_null), lastToast());
	}

	@Test
	public void aConditionsPicksAreShownWithTheirQuotes() {
		// as the picking screens send a condition
		final Intent intent = resultsOf(model(104, "自定条件"));
		// The key, date and TYPE extras replace a model query: the like clause, sdate and a
		// code-descending order go into one request without mid.
		intent.putExtra("key", "x like '%s10140%'");
		intent.putExtra("date", "2015-01-12");
		intent.putExtra("TYPE", 0);
		final SelectStockResultAct screen = open(intent);
		final ListView list = waitForRows(screen, 1);
		assertEquals(1, requestsWith("dtype=0&like=x+like+%27%25s10140%25%27&limit=10000&page=1&sdate=2015-01-12&sorder=order+by+code+desc&"));
		// picked 600101 and 600104; only 600101 has a quote
		assertEquals(1, requestsWith("like=menu_code+in+%28%27600104%27%2C+%27600101%27%29"));
		assertEquals("600101", codes(list));
		// The rate comes from the quote, kept as a signed string.
		assertEquals("-3.05", ((StockData) list.getAdapter().getItem(0)).rate);
		// With a condition the model request 5212 is never sent.
		assertEquals(0, requestsWith("code=5212&"));
		// model 104 has no tabs of its own
		assertEquals(View.GONE, screen.findViewById(R.id.select_stock_result_date).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.select_stock_result_new).getVisibility());
	}

	@Test
	public void theFilterNarrowsTheResultsByItsConditions() {
		final SelectStockResultAct screen = open(resultsOf(model(101, "均线突破模型")));
		waitForRows(screen, 1);
		// The title bar button opens StockFilterAct for a result, with TYPE given as the string 0.
		screen.findViewById(R.id.tab_title_bar_btn).performClick();
		final Intent asked = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(StockFilterAct.class.getName(), asked.getComponent().getClassName());
		assertEquals("0", asked.getStringExtra("TYPE"));
		// The filter's answer is built by hand with the extras the screen reads; 0=0 is an
		// always-true condition that leaves that filter open.
		final Intent filter = new Intent();
		filter.putExtra("irr", "inc_rate_revenue>20");
		filter.putExtra("irp", "0=0");
		filter.putExtra("mpp", "0=0");
		filter.putExtra("msp", "0=0");
		filter.putExtra("like", " result_value like '%s10123%' and result_value like'%s10121%'");
		// receiveResult feeds the answer to the screen as if the filter screen had returned OK.
		Shadows.shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, filter);
		// the filtered picks, then their quotes
		final ListView list = waitForRows(screen, 3);
		// of the rising picks only 600101 grew its revenue by more than 20% with both signals
		assertEquals("600101", codes(list));
		// The total of 3 is the first 5212, this single 5215 and one 5291 for the quotes.
		assertEquals(1, requestsWith("code=5215&"));
	}

	@Test
	public void theDoctorsPicksSwitchTheTradePushOfTheDevice() {
		// as the push receiver opens model 109
		final SelectStockResultAct screen = open(resultsOf(model(109, "妙博士选股")));
		// Model 109 loads in one request with one pick, and shows the remind checkbox and the
		// bottom bar instead of the above bar.
		final ListView list = waitForRows(screen, 1);
		assertEquals("600103", codes(list));
		final CheckBox remind = (CheckBox) screen.findViewById(R.id.tab_title_bar_remind);
		assertEquals(View.VISIBLE, remind.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.select_stock_result_bottom).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.select_stock_result_above).getVisibility());
		// The wait ends when the trade switch key appears in the default preferences file, which
		// marks the device's settings as read.
		waitFor("the push settings", new Condition() {
			public boolean holds() {
				return screen.getSharedPreferences("com.wellato.android.yocai_preferences", 0).contains("trade_notification_switch");
			}
		});
		// the device's key has the defaults: trade off
		assertFalse(remind.isChecked());
		// Reading the settings with trade off sends no 5313 request and starts no other screen.
		assertEquals(0, requestsWith("code=5313&"));
		assertNull(Shadows.shadowOf(screen).getNextStartedActivity());

		// The checkbox is unclickable while its change is sent and clickable again once answered,
		// so the wait ends after the server has saved it.
		remind.performClick();
		assertFalse(remind.isClickable());
		waitFor("the switch saved", new Condition() {
			public boolean holds() {
				return remind.isClickable();
			}
		});
		// The server keys push_settings by device id, so the row is looked up with the id
		// DeviceInfo gives.
		final String key = DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication());
		assertEquals("1", server.data().first("push_settings", "key", key).get("trade"));
		// The change goes out as one 5306 request.
		assertEquals(1, requestsWith("code=5306&"));
	}
}
