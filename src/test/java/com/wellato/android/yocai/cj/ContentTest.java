/*
 * Robolectric tests of the variety tab screen. Each test builds the launching intent through open,
 * which passes TYPE, a MenuItem2 and the notification flag. It then clicks the title tabs and
 * inspects, through page, the one embedded activity the screen's LocalActivityManager currently
 * holds. The tests cover which tabs show for an index and for a metal, and which requests a tab
 * sends to the test server. They also cover the login and charge gate in front of the trade-mind
 * tab, and how a login acts depending on whether the screen was opened from a notification.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellato.android.user.UserChargeTipPage;
import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.ui.EveryOpinionAct;
import com.wellato.android.yocai.ui.PackContentTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A variety's tab screen (cj_content, TYPE and data as its callers put them): each tab swaps the one embedded page. */
public class ContentTest extends AppTestCase {

	/**
	 * Builds the same extras the app's callers pass; the cast holds only because the cj_content
	 * action resolves through IntentFactory to ContentAct. flag is fixed to "1", and kind fills
	 * MenuItem2.type, which the tests vary between "dapan", "metal" and "gegu".
	 * hostEmbeddedScreens runs before the start because the assertions read the embedded page
	 * right after it.
	 */
	private ContentAct open(ContentType type, String code, String name, String kind, boolean fromNotify) {
		PackContentTest.hostEmbeddedScreens();
		final MenuItem2 menu = new MenuItem2();
		menu.code = code;
		menu.name = name;
		menu.flag = "1";
		menu.type = kind;
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.cj_content");
		intent.putExtra("TYPE", type);
		intent.putExtra("data", menu);
		intent.putExtra("start_from_notify", fromNotify);
		return (ContentAct) startFromIntent(intent);
	}

	/**
	 * After each tab click the current activity is a new instance, so a test keeps the earlier
	 * reference to check that the old page was destroyed.
	 */
	private static Activity page(ContentAct screen) {
		return screen.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void anIndexOpensItsOverviewAndEachTabSwapsThePage() {
		// as the market list (HomeDapanAct) opens an index
		final ContentAct screen = open(ContentType.stock, "600101", "甲钢股份", "dapan", false);
		// The overview page receives the same data and TYPE extras the screen got, as the code and
		// enum checks below show.
		Activity overview = page(screen);
		assertTrue(overview instanceof StockConjunctureAct);
		assertEquals("600101", ((MenuItem2) overview.getIntent().getSerializableExtra("data")).code);
		assertEquals(ContentType.stock, overview.getIntent().getSerializableExtra("TYPE"));
		// For an index the market tab starts selected, the calendar tab is hidden and the trade
		// tab is visible.
		assertTrue(screen.findViewById(R.id.title_hangqing).isSelected());
		assertEquals(View.GONE, screen.findViewById(R.id.title_calendar).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.title_jiaoyi).getVisibility());

		// Switching tabs destroys the previous page instead of keeping it, and the opinion page
		// gets the code under its own extra name, assessStockCode.
		screen.findViewById(R.id.title_fenxi).performClick();
		assertTrue(page(screen) instanceof EveryOpinionAct);
		assertTrue(overview.isDestroyed());
		assertEquals("600101", page(screen).getIntent().getStringExtra("assessStockCode"));
		assertTrue(screen.findViewById(R.id.title_fenxi).isSelected());
		assertFalse(screen.findViewById(R.id.title_hangqing).isSelected());

		screen.findViewById(R.id.title_news).performClick();
		assertTrue(page(screen) instanceof StockNewsAct);

		screen.findViewById(R.id.title_jiaoyi).performClick();
		assertTrue(page(screen) instanceof BusinessAct);
		// The trade page queries the server asynchronously, so the test waits for a request
		// carrying 5179 and the stock code before counting. Exactly one request uses limit 4 and
		// page 1.
		waitFor("the trades", new Condition() {
			public boolean holds() {
				return requestsWith("code=5179&code=600101&") > 0;
			}
		});
		assertEquals(1, requestsWith("&limit=4&page=1&"));
		// Subtracting one from the container's child count must leave 1, so a container with two
		// children passes.
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.metal_content_container)).getChildCount() - 1);

		// Going back to the market tab embeds a fresh overview page.
		screen.findViewById(R.id.title_hangqing).performClick();
		assertTrue(page(screen) instanceof StockConjunctureAct);
	}

	@Test
	public void aMetalHasNoTradeTabAndItsNewsFollowTheVariety() {
		// A metal also opens on the overview, but the trade tab and its divider line are both
		// hidden.
		final ContentAct screen = open(ContentType.metal, "AU9999", "黄金9999", "metal", false);
		assertTrue(page(screen) instanceof StockConjunctureAct);
		assertEquals(View.GONE, screen.findViewById(R.id.title_jiaoyi).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.tv_jiaoyi_line).getVisibility());
		screen.findViewById(R.id.title_news).performClick();
		assertTrue(page(screen) instanceof StockNewsAct);

		// platinum, palladium and the dollar index show the viewpoint news instead (5003 of their own section)
		final ContentAct platinum = open(ContentType.metal, "ptusd", "铂金", "metal", false);
		// For this code the news tab embeds a quick search instead of StockNewsAct, with
		// show_title false so the search draws no title of its own.
		platinum.findViewById(R.id.title_news).performClick();
		final Intent search = page(platinum).getIntent();
		assertEquals("com.wellato.android.yocai.quick_search", search.getAction());
		assertFalse(search.getBooleanExtra("show_title", true));
		// Waits until exactly one request with this sid has gone out. It then checks that
		// request's whole parameter string: code 5003, is_old 7, page 1, query_type else, the sid
		// and type xw.
		waitFor("the viewpoint news", new Condition() {
			public boolean holds() {
				return requestsWith("sid=syc02004&") == 1;
			}
		});
		assertEquals(1, requestsWith("code=5003&is_old=7&page=1&query_type=else&sid=syc02004&type=xw&"));
	}

	@Test
	public void theTradeMindTabOpensOnlyForAVipAndTheOthersAreSentToLoginOrCharge() {
		// The gate is tried three times with rising rights (a guest, a saved ordinary account,
		// then a VIP login); only the last one swaps the page.
		final ContentAct screen = open(ContentType.stock, "600101", "甲钢股份", "gegu", false);
		final View mind = screen.findViewById(R.id.title_trade_mind);
		mind.performClick();
		// A guest is sent to the login tip page with start_type false, and the overview stays
		// embedded.
		final Intent login = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(UserLoginTipPage.class.getName(), login.getComponent().getClassName());
		assertFalse(login.getBooleanExtra("start_type", true));
		assertTrue(page(screen) instanceof StockConjunctureAct);

		saveAccount("u1001", "demo", "demo123");
		mind.performClick();
		// With an ordinary account the next started activity, read from the application's shadow,
		// is the charge tip, and the tab stays unselected.
		final Intent charge = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserChargeTipPage.class.getName(), charge.getComponent().getClassName());
		assertTrue(page(screen) instanceof StockConjunctureAct);
		assertFalse(mind.isSelected());

		final UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication());
		// The login finishes asynchronously, so the test polls until isVipValid accepts the
		// current user before clicking again.
		users.login("c", "vip", "vip123");
		waitFor("the VIP login", new Condition() {
			public boolean holds() {
				return UserManager.isVipValid(users.getCurrentUser());
			}
		});
		// Now the trade-mind page is embedded with the stock code under "code". Its tab is
		// selected, the market tab is cleared and no other activity was started.
		mind.performClick();
		assertTrue(page(screen) instanceof TradeMindAct);
		assertEquals("600101", page(screen).getIntent().getStringExtra("code"));
		assertTrue(mind.isSelected());
		assertFalse(screen.findViewById(R.id.title_hangqing).isSelected());
		assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void openedFromANotificationALoginBringsBackTheOverview() {
		// as the push list opens a stock
		final ContentAct screen = open(ContentType.stock, "600101", "甲钢股份", "gegu", true);
		// Opened from a notification, saving an account swaps whatever page is shown back to the
		// overview and reselects the market tab.
		screen.findViewById(R.id.title_fenxi).performClick();
		final Activity opinions = page(screen);
		assertTrue(opinions instanceof EveryOpinionAct);
		saveAccount("u1001", "demo", "demo123");
		assertTrue(page(screen) instanceof StockConjunctureAct);
		assertTrue(screen.findViewById(R.id.title_hangqing).isSelected());

		// not from a notification, a login leaves the page that is shown
		final ContentAct other = open(ContentType.stock, "600101", "甲钢股份", "gegu", false);
		// Logging out first makes the later saveAccount a real change of login for the second
		// screen, so assertSame shows that the opinions page was kept.
		UserManager.getInstance(RuntimeEnvironment.getApplication()).logout(UserManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser());
		other.findViewById(R.id.title_fenxi).performClick();
		final Activity shown = page(other);
		saveAccount("u1001", "demo", "demo123");
		assertSame(shown, page(other));
	}
}
