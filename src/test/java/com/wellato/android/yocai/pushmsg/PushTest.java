/*
 * Checks how the app handles JPush broadcasts under Robolectric, and the stock list that a push
 * can open. broadcast() builds an intent addressed to the app's own package and sends it. It then
 * runs the main looper so the receivers handle the intent, and returns the next activity the
 * application started. opened() wraps a JSON data object in the notification-opened action. The
 * first two tests check which screen and extras each type and kind pair yields, and that other
 * pushes and actions start nothing. The last two seed local stocks through HomeManager and start
 * JpushListAct from the pushed intent. They check the quote request, the rows and the content
 * screen a row opens, or the toast when no pushed id matches.
 */
package com.wellato.android.yocai.pushmsg;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.adviser.ReportAct;
import com.wellato.android.yocai.cj.ContentAct;
import com.wellato.android.yocai.cj.ReportContentAct;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.model.PushMessage;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.ui.SelectStockResultAct;
import com.wellato.android.yocai.ui.StrategyReplyAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The push receiver (the JPush broadcasts of the stand-in's actions) and the stock list a push opens (5291 quotes). */
public class PushTest extends AppTestCase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Delivers a JPush broadcast to the receivers the manifest declares and returns what they started. */
	private static Intent broadcast(String action, String extra) {
		final Intent push = new Intent(action);
		// A receiver matches only if its filter lists every category of the intent, so only
		// filters that name the package as a category receive this; setPackage also keeps delivery
		// inside the app.
		push.addCategory(app().getPackageName());
		push.setPackage(app().getPackageName());
		// With no payload, a registration id is sent instead, which the registration broadcast at
		// the end of otherPushesOpenNothing needs.
		if (extra != null) {
			push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		} else {
			push.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "0a1b2c");
		}
		app().sendBroadcast(push);
		// sendBroadcast only queues delivery on the main looper; idling it runs the receivers and
		// anything they post, before any started activity is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		// Takes the next started intent off the shadow application's queue, so each broadcast's
		// result is read once; null means the receivers started nothing.
		return Shadows.shadowOf(app()).getNextStartedActivity();
	}

	private static Intent opened(String data) {
		// The payload goes under a "data" key, so opened("{\"type\":1,\"kind\":3}") sends
		// {"data":{"type":1,"kind":3}}.
		return broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"data\":" + data + "}");
	}

	@Test
	public void anOpenedNotificationOpensTheScreenOfItsTypeAndKind() {
		Intent open = opened("{\"type\":1,\"kind\":3}");
		assertEquals(SelectStockResultAct.class.getName(), open.getComponent().getClassName());
		assertEquals(109, ((StockModel) open.getSerializableExtra("stockModelSelectResult")).id);
		// The activity is started from a receiver rather than an activity, and Android requires
		// FLAG_ACTIVITY_NEW_TASK for that.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Kind 4 passes the pushed code list "s1,s2" unchanged inside a PushMessage extra, and
		// marks the list as stock content.
		open = opened("{\"type\":1,\"kind\":4,\"code\":\"s1,s2\",\"tip\":\"今日关注\"}");
		assertEquals(JpushListAct.class.getName(), open.getComponent().getClassName());
		assertEquals(ContentType.stock, open.getSerializableExtra("TYPE"));
		assertEquals("s1,s2", ((PushMessage) open.getSerializableExtra("kty_jpush_list_type")).code);

		// Type 2 screens depend on kind: 1 opens ReportContentAct flagged as a notification, with
		// a ContentItem of type 0 titled by the tip; 5 opens ReportAct with item type 1; 6 opens
		// ReportContentAct flagged as an announcement.
		open = opened("{\"type\":2,\"kind\":1,\"url\":\"r1.html\",\"tip\":\"早盘报告\"}");
		assertEquals(ReportContentAct.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("notification_type", false));
		assertEquals(0, ((ContentItem) open.getSerializableExtra("data")).type);
		assertEquals("早盘报告", ((ContentItem) open.getSerializableExtra("data")).title);

		open = opened("{\"type\":2,\"kind\":5,\"url\":\"r2.html\",\"tip\":\"报表\"}");
		assertEquals(ReportAct.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("TYPE", false));
		assertEquals(1, ((ContentItem) open.getSerializableExtra("data")).type);

		open = opened("{\"type\":2,\"kind\":6,\"url\":\"n.html\",\"tip\":\"公告\"}");
		assertEquals(ReportContentAct.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("announce_type", false));
		assertFalse(open.getBooleanExtra("notification_type", false));

		// The numeric id 77 in the JSON reaches the reply screen as the string "77".
		open = opened("{\"type\":3,\"kind\":2,\"id\":77}");
		assertEquals(StrategyReplyAct.class.getName(), open.getComponent().getClassName());
		assertEquals("77", open.getStringExtra("strategyReplyId"));
	}

	@Test
	public void otherPushesOpenNothing() {
		// a pair the receiver does not know, a push without data, one without a kind
		assertNull(opened("{\"type\":1,\"kind\":9}"));
		// This payload has no "data" key at all, so it goes through broadcast() directly rather
		// than opened().
		assertNull(broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"note\":1}"));
		assertNull(opened("{\"type\":2}"));
		// the other broadcasts are only logged
		assertNull(broadcast(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"data\":{\"type\":1,\"kind\":3}}"));
		// A null extra makes broadcast() attach a registration id instead of a payload.
		assertNull(broadcast(JPushInterface.ACTION_REGISTRATION_ID, null));
	}

	/**
	 * The pushed code list names these ids (s1, s2), not the six-digit codes; the receiving screen
	 * translates ids to codes through the items stored here.
	 */
	private static void addStock(String id, String code, String name) {
		final HomeItem item = new HomeItem();
		item.id = id;
		item.code = code;
		item.name = name;
		item.type = 8;
		HomeManager.getInstance(app()).updateItem(item);
	}

	@Test
	public void thePushedStocksAreListedWithTheirQuotesAndOpenTheirContent() {
		addStock("s1", "600101", "甲钢股份");
		addStock("s2", "600102", "乙电能源");
		addStock("s3", "600103", "丙辰科技");
		// s3 is seeded but not pushed, so the count of 2 awaited below shows that the list keeps
		// only the pushed ids.
		final JpushListAct list = (JpushListAct) startFromIntent(opened("{\"type\":1,\"kind\":4,\"code\":\"s1,s2\",\"tip\":\"今日关注\"}"));
		assertEquals("今日关注", ((TextView) list.findViewById(R.id.act_list_title)).getText().toString());
		final ListView rows = (ListView) list.findViewById(R.id.act_list_list);
		// A non-null price on the first row means the quote answer has arrived and been bound, not
		// just the local rows.
		waitFor("the quotes", new Condition() {
			public boolean holds() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() == 2
						&& ((StockQuote) rows.getAdapter().getItem(0)).price != null;
			}
		});
		// Both quotes come from one request; the URL-encoded query reads like=menu_code in
		// ('600101', '600102').
		assertEquals(1, requestsWith("like=menu_code+in+%28%27600101%27%2C+%27600102%27%29&limit=1&stime=0"));
		final String first = visibleText(rows.getAdapter().getView(0, null, rows));
		// The row order is not fixed, so either stock's code, price and change line may come
		// first.
		assertTrue(first, first.contains("600101\n13.34\n-3.05%") || first.contains("600102\n20.80\n4.00%"));

		// The row opens ContentAct marked as started from a notification, with a MenuItem2 of type
		// "gegu" that carries the tapped quote's code.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		final Intent content = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(ContentAct.class.getName(), content.getComponent().getClassName());
		assertTrue(content.getBooleanExtra("start_from_notify", false));
		assertEquals(ContentType.stock, content.getSerializableExtra("TYPE"));
		final MenuItem2 menu = (MenuItem2) content.getSerializableExtra("data");
		assertEquals("gegu", menu.type);
		assertEquals(((StockQuote) rows.getAdapter().getItem(0)).code, menu.code);
	}

	@Test
	public void pushedIdsThatMatchNoLocalStockEndTheWaitWithAMessage() {
		addStock("s1", "600101", "甲钢股份");
		// Ids s8 and s9 match no stored item, so the screen hides its progress bar and shows the
		// no-data toast instead of waiting for quotes.
		final JpushListAct list = (JpushListAct) startFromIntent(opened("{\"type\":1,\"kind\":4,\"code\":\"s8,s9\",\"tip\":\"今日关注\"}"));
		assertEquals(android.view.View.GONE, list.findViewById(R.id.act_list_progressbar).getVisibility());
		assertEquals(string(R.string.realtime_data_null), lastToast());
	}
}
