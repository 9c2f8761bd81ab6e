/*
 * Runs CStockAct with native graphics, so chart images become real bitmaps whose widths (240, 320,
 * 360) show which image arrived. The page opens either from the stock action with fullCode and
 * name, or directly with a MenuItem2 under "key". Quote fields are read after a quote wait, and
 * charts after waitForChart. Later steps check the intents the page starts, the alert it keeps
 * across openings, the repeating alarm that runs StockService, and a repeated quote request that
 * ends with the activity.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.control.StockService;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.ui.ImageBrowse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stock page (cj.CStockAct, opened by ACTION_OPEN_STOCK with fullCode/name or by a menu item in "key"):
 * the quote (1011, the quote server's /list=), the chart images, news (quick_search, 5109), the calendar,
 * a price alert kept in HistoryStore and StockService scheduled by the alarm.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CStockTest extends AppTestCase {

	/**
	 * The implicit action resolved by startFromIntent. fullCode is the bare number, and the quote
	 * request carries it as /list=<code>.
	 */
	private static Intent openStock(String code, String name) {
		return new Intent("com.wellato.android.yocai.ACTION_OPEN_STOCK").putExtra("fullCode", code).putExtra("name", name);
	}

	/**
	 * A chart counts as loaded only when the image is a bitmap of the given width and the progress
	 * bar is gone. The width shows which chart came: 240 at first, and 320 after the week button.
	 */
	private void waitForChart(final CStockAct screen, final int width) {
		waitFor("the chart " + width + " wide", new Condition() {
			public boolean holds() {
				final ImageView chart = (ImageView) screen.findViewById(R.id.act_stock_imageView);
				return chart.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) chart.getDrawable()).getBitmap().getWidth() == width
						&& screen.findViewById(R.id.act_stock_progressbar).getVisibility() == View.GONE;
			}
		});
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theActionShowsTheQuoteAndChartsAndOpensNewsCalendarAndImage() {
		final CStockAct screen = (CStockAct) startFromIntent(openStock("600101", "甲钢股份"));
		waitFor("the quote", new Condition() {
			public boolean holds() {
				return ((TextView) screen.findViewById(R.id.act_stock_hight)).length() > 0;
			}
		});
		waitForChart(screen, 240);
		assertEquals(1, requestsWith("/list=600101"));
		assertEquals("甲钢股份(600101)", text(screen, R.id.act_stock_name));
		// The rate button shows the price above the change: 13.34 against the close value 13.76 is
		// -0.42 / 13.76 = -3.05%.
		assertEquals("13.34\n-3.05%", text(screen, R.id.act_stock_button_rate));
		assertEquals("13.96", text(screen, R.id.act_stock_open));
		assertEquals("13.76", text(screen, R.id.act_stock_close));
		assertEquals("13.98", text(screen, R.id.act_stock_hight));
		assertEquals("13.31", text(screen, R.id.act_stock_low));
		assertEquals("14689048", text(screen, R.id.act_stock_number));
		assertEquals("200468782", text(screen, R.id.act_stock_money));

		// The week button checks itself, unchecks min, and reloads the chart at 320 wide.
		screen.findViewById(R.id.act_stock_button_week).performClick();
		assertTrue(((CheckedTextView) screen.findViewById(R.id.act_stock_button_week)).isChecked());
		assertFalse(((CheckedTextView) screen.findViewById(R.id.act_stock_button_min)).isChecked());
		waitForChart(screen, 320);
		// Clicking the chart starts ImageBrowse with the weekly image address for 600101 under
		// "url".
		screen.findViewById(R.id.act_stock_imageView).performClick();
		final Intent browse = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageBrowse.class.getName(), browse.getComponent().getClassName());
		assertEquals("http://image.sinajs.cn/newchart/weekly/n/600101.gif", browse.getStringExtra("url"));

		// The calendar is opened by action, with TYPE stock, the code and the name as title.
		screen.findViewById(R.id.act_stock_button_calendar).performClick();
		final Intent calendar = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.home_stock_calendar", calendar.getAction());
		assertEquals(ContentType.stock, calendar.getSerializableExtra("TYPE"));
		assertEquals("600101", calendar.getStringExtra("code"));
		assertEquals("甲钢股份", calendar.getStringExtra("title"));

		// The news button opens a list whose first item is the stock's newest announcement.
		screen.findViewById(R.id.act_stock_button_news).performClick();
		final Activity news = follow(screen);
		final ListView list = (ListView) news.findViewById(android.R.id.list);
		waitFor("the stock's news", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals("甲钢股份公告14", ((NewsItem) list.getAdapter().getItem(0)).title);
	}

	@Test
	public void aSetAlertIsKeptAndTheAlarmedServiceNotifiesIt() {
		final Context app = RuntimeEnvironment.getApplication();
		final CStockAct screen = (CStockAct) startFromIntent(openStock("600101", "甲钢股份"));
		final Button setting = (Button) screen.findViewById(R.id.act_stock_setting);
		// The first click shows the price panel and relabels the button to ok. The second hides
		// the panel, and the reopened page shows the values were kept.
		setting.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.act_price_setting).getVisibility());
		assertEquals(string(R.string.ok), setting.getText().toString());
		// Sets an upper price of 10.3 and checks act_price_turn.
		type(screen, R.id.act_price_up, "10.3");
		((CheckBox) screen.findViewById(R.id.act_price_turn)).setChecked(true);
		setting.performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.act_price_setting).getVisibility());
		assertEquals(string(R.string.setting), setting.getText().toString());

		// opened again, the page shows the alert it saved
		final CStockAct again = (CStockAct) startFromIntent(openStock("600101", "甲钢股份"));
		assertEquals("10.3", ((EditText) again.findViewById(R.id.act_price_up)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.act_price_turn)).isChecked());

		// Start schedules a repeating ELAPSED_REALTIME_WAKEUP alarm every 600000 ms, whose
		// PendingIntent targets StockService.
		again.findViewById(R.id.act_stock_start).performClick();
		final ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(600000L, alarm.interval);
		final Intent run = Shadows.shadowOf(alarm.operation).getSavedIntent();
		assertEquals(StockService.class.getName(), run.getComponent().getClassName());
		// Delivering that saved intent must lead to a code=5158 request mentioning 600101 and to
		// notification 3.
		Robolectric.buildService(StockService.class, run).create().startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the alert's notification", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(notifications).getNotification(3) != null;
			}
		});
		assertTrue(requestsWith("code=5158") == 1 && requestsWith("600101") >= 1);
	}

	@Test
	public void aMenuItemsOwnAddressesAndAnIndexFlagAreUsed() {
		final MenuItem2 item = new MenuItem2();
		item.code = "sh000001";
		item.name = "上证指数";
		// typeFlag 10 hides the high and low rows and gives the open and close titles the
		// stock_dianshu and stock_rate strings.
		item.typeFlag = "10";
		// Five semicolon-separated addresses. The quote is asked from the first one, as
		// /list=600102, not from the item's own code.
		item.extra = "http://hq.sinajs.cn/list=600102;http://image.sinajs.cn/newchart/monthly/n/a.gif;"
				+ "http://image.sinajs.cn/newchart/daily/n/b.gif;http://image.sinajs.cn/newchart/weekly/n/c.gif;"
				+ "http://image.sinajs.cn/newchart/min/n/d.gif";
		final CStockAct screen = start(CStockAct.class, new Intent(RuntimeEnvironment.getApplication(), CStockAct.class)
				.putExtra("key", item));
		assertEquals(View.GONE, screen.findViewById(R.id.act_stock_hight_layout).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.act_stock_low_layout).getVisibility());
		assertEquals(string(R.string.stock_dianshu), text(screen, R.id.act_stock_open_title));
		assertEquals(string(R.string.stock_rate), text(screen, R.id.act_stock_close_title));
		waitFor("the quote", new Condition() {
			public boolean holds() {
				return ((TextView) screen.findViewById(R.id.act_stock_open)).length() > 0;
			}
		});
		// the quote from the item's own address (600102's line), the "minute" chart from its second address
		waitForChart(screen, 360);
		assertEquals(1, requestsWith("/list=600102"));
		// For this item, the rate button and the close field both show 4.00%, open shows 20.59,
		// and the high field stays empty.
		assertEquals("4.00%", text(screen, R.id.act_stock_button_rate));
		assertEquals("20.59", text(screen, R.id.act_stock_open));
		assertEquals("4.00%", text(screen, R.id.act_stock_close));
		assertEquals("", text(screen, R.id.act_stock_hight));
	}

	@Test
	public void withoutAQuoteTheChartStillLoadsAndTheQuoteIsAskedAgainEvery30sUntilClosed() {
		// Built through a controller so the test can later pause, stop and destroy the activity.
		final ActivityController<CStockAct> controller = Robolectric.buildActivity(CStockAct.class, openStock("600999", "无行情"));
		final CStockAct screen = controller.setup().get();
		waitForChart(screen, 240);
		// With no quote for 600999, the fields stay empty, yet the chart still arrives 240 wide
		// after one quote request.
		assertEquals("", text(screen, R.id.act_stock_open));
		assertEquals(1, requestsWith("/list=600999"));

		// Advancing the main looper by 30 s brings exactly one more quote request, 2 in all.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitForChart(screen, 240);
		assertEquals(2, requestsWith("/list=600999"));
		// After destroy, 90 more seconds bring no request, so the repetition ends with the
		// activity.
		controller.pause().stop().destroy();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals(2, requestsWith("/list=600999"));
	}
}
