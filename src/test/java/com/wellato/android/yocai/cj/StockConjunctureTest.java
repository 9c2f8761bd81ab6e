package com.wellato.android.yocai.cj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.home.core.HomeManager;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stock screen (stock_conjuncture): the minute line with the quote and the nearest levels, the
 * day/week K-lines with their indicators, the price alert and the add button.
 * 600101 has 70 day bars (20140915 … 20141219, 14 weeks) and day analyses for 20141211 and 20141212.
 */
public class StockConjunctureTest extends AppTestCase {

	/** Opens the stock as ContentAct's overview page does. */
	private StockConjunctureAct open(String code, String name) {
		final MenuItem2 menu = new MenuItem2();
		menu.code = code;
		menu.name = name;
		menu.type = "gegu";
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(),
				"com.wellato.android.yocai.stock_conjuncture");
		intent.putExtra("data", menu).putExtra("TYPE", ContentType.stock);
		final StockConjunctureAct screen = (StockConjunctureAct) startFromIntent(intent);
		final TextView price = (TextView) screen.findViewById(R.id.tv_price_now);
		waitFor("the quote", new Condition() {
			public boolean holds() {
				return price.getText().length() > 0;
			}
		});
		return screen;
	}

	/**
	 * Opens 600101 and waits for its minute line with the two level lines too (a level reply that
	 * came after a K-line period was drawn would redo that chart as a minute chart's levels).
	 */
	private StockConjunctureAct openWithLevels() {
		final StockConjunctureAct screen = open("600101", "甲钢股份");
		waitFor("the level lines", new Condition() {
			public boolean holds() {
				return dataset(screen, R.id.ll_main_chart).getSeriesCount() == 4;
			}
		});
		return screen;
	}

	private static void logIn(String account) {
		final UserInfo user = new UserInfo();
		user.userId = "u1001";
		user.account = account;
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	private static XYMultipleSeriesDataset dataset(StockConjunctureAct screen, int chartId) {
		final LinearLayout layout = (LinearLayout) screen.findViewById(chartId);
		if (layout.getChildCount() == 0) {
			return null;
		}
		return ((XYChart) ((GraphicalView) layout.getChildAt(0)).mChart).getDataset();
	}

	/** The requests to the stand-in that hold every one of the parts. */
	private int requestsWithAll(String... parts) {
		int count = 0;
		for (String request : server.requests()) {
			boolean all = true;
			for (String part : parts) {
				all &= request.contains(part);
			}
			count += all ? 1 : 0;
		}
		return count;
	}

	/** Clicks a period tab and waits for its K-line chart (244 series, four points a bar). */
	private void showPeriod(final StockConjunctureAct screen, int tabId, final int bars) {
		screen.findViewById(tabId).performClick();
		waitFor("the K-lines", new Condition() {
			public boolean holds() {
				final XYMultipleSeriesDataset main = dataset(screen, R.id.ll_main_chart);
				return main != null && main.getSeriesCount() == 244 && main.getSeriesAt(0).getItemCount() == 4 * bars;
			}
		});
	}

	@Test
	public void opensAsTheOverviewPageWithTheQuoteAndTheNearestLevels() {
		final StockConjunctureAct screen = openWithLevels();
		assertEquals("甲钢股份600101", ((TextView) screen.findViewById(R.id.tv_stock_name)).getText().toString());
		assertEquals("13.34", ((TextView) screen.findViewById(R.id.tv_price_now)).getText().toString());
		assertEquals("-3.05%", ((TextView) screen.findViewById(R.id.tv_stock_rate)).getText().toString());
		assertEquals("13.76", ((TextView) screen.findViewById(R.id.tv_stock_close)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tl_price_detail).getVisibility());
		// its period tabs show, though the layout it shares with ui.ConjunctureAct hides them,
		final String tabs = visibleText(screen.findViewById(R.id.ll_sub_tab));
		assertTrue(tabs, tabs.contains("分时") && tabs.contains("周线") && tabs.contains("月线"));
		// and none of ui.ConjunctureAct's (follow button, hour tab, cross box, its chart's spinner); no sub chart yet
		final String shown = visibleText(screen.getWindow().getDecorView());
		assertFalse(shown, shown.contains("添加关注") || shown.contains("60分钟") || shown.contains("十字光标"));
		assertFalse(screen.findViewById(R.id.act_progressbar).isShown());
		assertEquals(View.GONE, screen.findViewById(R.id.fl_sub_chart).getVisibility());
		final XYMultipleSeriesDataset minutes = dataset(screen, R.id.ll_main_chart);
		// the day's quotes from 09:30 on, the 15:00 one minute 240; yesterday's close runs across the axis
		assertEquals(49, minutes.getSeriesAt(0).getItemCount());
		assertEquals(240, minutes.getSeriesAt(0).getX(48), 1e-9);
		assertEquals(13.34, minutes.getSeriesAt(0).getY(48), 1e-9);
		assertEquals(13.76, minutes.getSeriesAt(1).getY(0), 1e-9);
		// of the newest day's levels (5149): pressures 13.98 and 14.36 (no positive weight), supports 12.75
		// and 13.10; the nearest pressure above 13.34 and the first support below it in list order
		assertEquals("阻力位：—", minutes.getSeriesAt(2).getTitle());
		assertEquals(13.98, minutes.getSeriesAt(2).getY(0), 1e-9);
		assertEquals("支撑位：—", minutes.getSeriesAt(3).getTitle());
		assertEquals(12.75, minutes.getSeriesAt(3).getY(0), 1e-9);
		assertEquals(1, requestsWith("code=5149&"));
	}

	@Test
	public void periodTabsDrawTheirBarsAndAPeriodSeenIsNotAskedAgain() {
		final StockConjunctureAct screen = openWithLevels();
		showPeriod(screen, R.id.ctv_day, 70);
		// the day analyses fill the sub chart
		assertTrue(dataset(screen, R.id.ll_sub_chart) != null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_chart_control).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tl_price_detail).getVisibility());
		assertEquals(1, requestsWith("code=5163&"));
		// the cross cursor shows the newest bar's details, its turnover too
		((CheckBox) screen.findViewById(R.id.cb_show_cross_cursor)).setChecked(true);
		assertTrue(screen.klinePopup.isShowing());
		final String details = visibleText(screen.klinePopup.getContentView());
		assertTrue(details, details.contains("20141219") && details.contains("13.34") && details.contains("亿"));

		// the week analyses, computed from the week bars, fill the week chart's sub chart
		showPeriod(screen, R.id.ctv_week, 14);
		assertTrue(dataset(screen, R.id.ll_sub_chart) != null);
		assertFalse(screen.klinePopup.isShowing());
		assertEquals(1, requestsWithAll("code=5163&", "limit2=208"));

		showPeriod(screen, R.id.ctv_day, 70);
		assertEquals(2, requestsWith("code=5163&"));
	}

	/**
	 * 600102 and the index 000001 (as the dapan list opens it) have no analyses, store lines or levels in the
	 * stand-in's tables: it computes them from their 70 day bars; their quotes agree with the bars.
	 */
	@Test
	public void anotherStockAndAnIndexDrawTheirChartsFromTheirOwnBars() {
		final StockConjunctureAct screen = open("600102", "乙电能源");
		// its levels are its moving averages of the newest day, all below the close: supports
		waitFor("the support line", new Condition() {
			public boolean holds() {
				return dataset(screen, R.id.ll_main_chart).getSeriesCount() == 3;
			}
		});
		assertEquals("支撑位：—", dataset(screen, R.id.ll_main_chart).getSeriesAt(2).getTitle());
		showPeriod(screen, R.id.ctv_day, 70);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_sub_chart).getVisibility());
		screen.findViewById(R.id.tv_stock_kdj_curve).performClick();
		assertEquals(70, dataset(screen, R.id.ll_sub_chart).getSeriesAt(2).getItemCount());
		// the newest bar is the quote's, its turnover in 亿
		final XYSeries candles = dataset(screen, R.id.ll_main_chart).getSeriesAt(0);
		assertEquals(20.80, candles.getY(candles.getItemCount() - 4), 1e-9);
		((CheckBox) screen.findViewById(R.id.cb_show_cross_cursor)).setChecked(true);
		final String details = visibleText(screen.klinePopup.getContentView());
		assertTrue(details, details.contains("20141219") && details.contains("4.13亿"));

		final MenuItem2 index = new MenuItem2();
		index.code = "000001";
		index.name = "上证指数";
		index.fullCode = "sh000001";
		index.type = "dapan";
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.stock_conjuncture");
		final StockConjunctureAct dapan = (StockConjunctureAct) startFromIntent(intent.putExtra("data", index)
				.putExtra("TYPE", ContentType.stock));
		waitFor("the index's minute line", new Condition() {
			public boolean holds() {
				return dataset(dapan, R.id.ll_main_chart) != null && dataset(dapan, R.id.ll_main_chart).getSeriesAt(0).getItemCount() == 49;
			}
		});
		showPeriod(dapan, R.id.ctv_week, 14);
		assertEquals(View.VISIBLE, dapan.findViewById(R.id.ll_sub_chart).getVisibility());
		assertTrue(dataset(dapan, R.id.ll_sub_chart) != null);
	}

	/** Drags a finger from x 300 to 500 across the laid-out main chart. */
	private static void drag(GraphicalView chart) {
		chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 800, 400);
		chart.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
		final long now = SystemClock.uptimeMillis();
		final int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		final float[] xs = { 300, 400, 500, 500 };
		for (int i = 0; i < actions.length; i++) {
			chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, actions[i], xs[i], 200, 0));
		}
	}

	@Test
	public void aDragPansTheKLinesUnlessTheCrossCursorIsOn() {
		final StockConjunctureAct screen = openWithLevels();
		showPeriod(screen, R.id.ctv_day, 70);
		final CheckBox cross = (CheckBox) screen.findViewById(R.id.cb_show_cross_cursor);
		cross.setChecked(true);
		final double shown = screen.mainRenderer.getXAxisMin();
		drag(screen.mainChartView);
		// the cross cursor follows the finger; the chart stays
		assertEquals(shown, screen.mainRenderer.getXAxisMin(), 1e-9);
		assertTrue(screen.klinePopup.isShowing());

		cross.setChecked(false);
		assertFalse(screen.klinePopup.isShowing());
		drag(screen.mainChartView);
		assertTrue(screen.mainRenderer.getXAxisMin() < shown);
	}

	@Test
	public void indicatorTabsFillTheirChartsAtTheBarsOfTheirDates() {
		final StockConjunctureAct screen = openWithLevels();
		showPeriod(screen, R.id.ctv_day, 70);

		// the moving averages come from 5295 (a tap before its reply draws nothing: tap again)
		final XYMultipleSeriesDataset main = dataset(screen, R.id.ll_main_chart);
		waitFor("the moving averages", new Condition() {
			public boolean holds() {
				screen.findViewById(R.id.tv_stock_boll_curve).performClick();
				screen.findViewById(R.id.tv_stock_move_average_curve).performClick();
				return main.getSeriesAt(8).getTitle().startsWith("MA5d");
			}
		});
		// MA5 from the fifth bar on, MA10 from the tenth
		assertEquals(66, main.getSeriesAt(8).getItemCount());
		assertEquals(5, main.getSeriesAt(8).getX(0), 1e-9);
		assertEquals(61, main.getSeriesAt(9).getItemCount());

		// the Bollinger overlay: BOLL, the middle band, lies between UPPER and LOWER
		screen.findViewById(R.id.tv_stock_boll_curve).performClick();
		final int last = main.getSeriesAt(8).getItemCount() - 1;
		assertEquals("BOLL", main.getSeriesAt(8).getTitle().split("=")[0]);
		assertEquals("LOWER", main.getSeriesAt(10).getTitle().split("=")[0]);
		assertTrue(main.getSeriesAt(9).getY(last) > main.getSeriesAt(8).getY(last));
		assertTrue(main.getSeriesAt(8).getY(last) > main.getSeriesAt(10).getY(last));

		// quick pressure: the overlay gives way to trend lines (slots 14 on), e.g. the falling tops of bars
		// 53 and 68 (14.84, 14.36) drawn on to the chart's right end, bar 75
		screen.findViewById(R.id.tv_stock_quick_pressure).performClick();
		assertEquals(0, main.getSeriesAt(8).getItemCount());
		XYSeries falling = null;
		for (int slot = 14; slot <= 40; slot++) {
			final XYSeries line = main.getSeriesAt(slot);
			if (line.getItemCount() == 3 && line.getX(0) == 53) {
				falling = line;
			}
		}
		assertEquals(14.84, falling.getY(0), 1e-9);
		assertEquals(68, falling.getX(1), 1e-9);
		assertEquals(14.36, falling.getY(1), 1e-9);
		assertEquals(75, falling.getX(2), 1e-9);

		screen.findViewById(R.id.tv_stock_kdj_curve).performClick();
		final XYSeries k = dataset(screen, R.id.ll_sub_chart).getSeriesAt(2);
		assertEquals("K", k.getTitle().split("=")[0]);
		// the analyses, computed from the bars, sit on each of the 70 bars, also after the moving averages came
		assertEquals(70, k.getItemCount());
		assertEquals(1, k.getX(0), 1e-9);
		assertEquals(70, k.getX(69), 1e-9);
		screen.findViewById(R.id.tv_stock_rsi_curve).performClick();
		assertEquals(70, dataset(screen, R.id.ll_sub_chart).getSeriesAt(2).getItemCount());
	}

	/** Waits for the account's alert (5307) to check the box, then opens the alert dialog. */
	private Dialog openAlert(String code, String name) {
		final StockConjunctureAct screen = open(code, name);
		final CheckBox box = (CheckBox) screen.findViewById(R.id.cb_price_notify);
		waitFor("the saved alert", new Condition() {
			public boolean holds() {
				return box.isChecked();
			}
		});
		box.performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void priceAlertComesFromTheAccountAndIsSavedForIt() {
		logIn("vip");
		final Dialog dialog = openAlert("600102", "乙电能源");
		// the stand-in holds vip's alert on 600102: above 21.5, a fall of 3%
		final EditText high = (EditText) dialog.findViewById(R.id.et_price_high);
		assertEquals("21.5", high.getText().toString());
		assertTrue(((CheckBox) dialog.findViewById(R.id.cb_price_high_notify)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.cb_price_low_notify)).isChecked());
		assertTrue(((CheckBox) dialog.findViewById(R.id.cb_desc_notify)).isChecked());

		high.setText("22");
		((CheckBox) dialog.findViewById(R.id.cb_desc_notify)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.cb_price_low_notify)).setChecked(true);
		((EditText) dialog.findViewById(R.id.et_price_low)).setText("18");
		// a value typed without its box checked is not set
		((EditText) dialog.findViewById(R.id.et_rise_range)).setText("5");
		dialog.findViewById(R.id.btn_ok).performClick();
		waitForToast("设置成功");
		assertFalse(dialog.isShowing());
		assertEquals(1, requestsWithAll("code=5302&", "&key=vip&", "&priceHigh=22.0&", "&priceLow=18.0&", "&riseRange=0.0&",
				"&fallRange=0.0&"));

		final Dialog again = openAlert("600102", "乙电能源");
		assertEquals("22.0", ((EditText) again.findViewById(R.id.et_price_high)).getText().toString());
		assertEquals("18.0", ((EditText) again.findViewById(R.id.et_price_low)).getText().toString());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_desc_notify)).isChecked());
	}

	@Test
	public void withoutAnAccountThePriceAlertOpensTheLoginTip() {
		final StockConjunctureAct screen = open("600101", "甲钢股份");
		screen.findViewById(R.id.cb_price_notify).performClick();
		assertEquals(UserLoginTipPage.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, requestsWith("code=5302"));
	}

	@Test
	public void addButtonAddsTheStockToTheHomeAndTheAccount() {
		logIn("demo");
		final StockConjunctureAct screen = open("600101", "甲钢股份");
		final View add = screen.findViewById(R.id.iv_add);
		waitFor("the home check", new Condition() {
			public boolean holds() {
				return add.getVisibility() == View.VISIBLE;
			}
		});
		add.performClick();
		assertEquals(string(R.string.add_success), lastToast());
		assertEquals(View.INVISIBLE, add.getVisibility());
		waitFor("the home and the account's list", new Condition() {
			public boolean holds() {
				return requestsWith("code=5274&") == 1
						&& HomeManager.getInstance(RuntimeEnvironment.getApplication()).contains("600101");
			}
		});
		assertEquals(1, requestsWithAll("code=5274&", "&account=demo&", "&opttype=0&", "&code=600101&"));

		final StockConjunctureAct again = open("600101", "甲钢股份");
		waitFor("the home check", new Condition() {
			public boolean holds() {
				return again.findViewById(R.id.iv_add).getVisibility() == View.INVISIBLE;
			}
		});
	}
}
