/*
 * Checks the wiring of the two market tab screens. StockTabAct's tab specs are read through
 * ShadowTabHost, and their content intents are started or inspected. StockOrMetalContentAct's
 * title buttons are clicked while the page held by its LocalActivityManager is checked. priceAlert
 * stores an alert before the tabs start, so the per-stock level request has a code to carry.
 * openMarket needs the embedded-screen patch to be in place before the host starts.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.ReportContentAct;
import com.wellato.android.yocai.cj.ReportListAct;
import com.wellato.android.yocai.cj.StockSearchAct;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.PriceAlert;
import com.wellato.android.yocai.network.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTabHost;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The market tab screens: StockTabAct (indices, my stocks, stock picking, news, blocks) and
 * StockOrMetalContentAct (my stocks first, then the picking, assessing, strategy and report pages
 * of the stock or metal market, one embedded page at a time). Both ask for the picking conditions
 * (5159) and, for each stock with a price alert, its support and pressure levels of the day (5149).
 */
public class MarketTabsTest extends AppTestCase {

	private static String today() {
		// The 5149 request carries today's date as yyyyMMdd, so the expected query is built at run
		// time.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	private static void priceAlert(String code) {
		final PriceAlert alert = new PriceAlert();
		alert.code = code;
		alert.highPrice = "11.00";
		// The store is opened and closed around the single save, so nothing is left open when the
		// screen later reads alerts.
		final HistoryStore store = HistoryStore.open(RuntimeEnvironment.getApplication());
		store.save(alert);
		store.close();
	}

	@Test
	public void theStockTabsOpenTheIndicesMyStocksThePickingAndTheNews() {
		priceAlert("600101");
		final StockTabAct tabs = start(StockTabAct.class, new Intent(RuntimeEnvironment.getApplication(), StockTabAct.class));
		final ShadowTabHost host = Shadows.shadowOf((TabHost) tabs.findViewById(android.R.id.tabhost));
		assertEquals("quick_search", host.getCurrentTabSpec().getTag());
		// The tab's content intent is started here so that the class of the resulting screen can
		// be checked.
		assertEquals(HomeDapanAct.class, startFromIntent(Shadows.shadowOf(host.getSpecByTag("quick_search")).getContentAsIntent()).getClass());
		final TabHost.TabSpec mine = host.getSpecByTag("search_pkg");
		assertEquals("个股", visibleText(Shadows.shadowOf(mine).getIndicatorAsView()).trim());
		assertEquals(HomeStockAct.class, startFromIntent(Shadows.shadowOf(mine).getContentAsIntent()).getClass());
		// The picking tab is checked by its component name only, without being started.
		assertEquals(StockSearchAct.class.getName(),
				Shadows.shadowOf(host.getSpecByTag("get_category")).getContentAsIntent().getComponent().getClassName());
		final Intent news = Shadows.shadowOf(host.getSpecByTag("get_item")).getContentAsIntent();
		assertEquals("com.wellato.android.yocai.quick_search", news.getAction());
		// The news tab reuses the quick_search action with a request Message whose sid is
		// syc01001, and it asks that screen to hide its title.
		assertEquals("syc01001", RequestParams.getString("sid", (Message) news.getParcelableExtra("request")));
		assertFalse(news.getBooleanExtra("show_title", true));
		waitFor("the conditions and the alert stock's levels", new Condition() {
			public boolean holds() {
				// Each request must be sent exactly once: the conditions at ver=0, and one 5149
				// for the alert's code whose query holds like=0%3D0 (URL-encoded 0=0) and today's
				// date.
				return requestsWith("code=5159&ver=0") == 1
						&& requestsWith("code=5149&code=600101&") == 1 && requestsWith("&like=0%3D0&tdate=" + today() + "&") == 1;
			}
		});
	}

	private StockOrMetalContentAct openMarket(ContentType type) {
		// Embedded pages resolve through ActivityThread and the package manager, so they need
		// PackContentTest's patch before the host is created.
		PackContentTest.hostEmbeddedScreens();
		// as the home opens it (home2.AbsHome.openStockContent / openMetalContent)
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockOrMetalContentAct.class);
		intent.putExtra("TYPE", type);
		return start(StockOrMetalContentAct.class, intent);
	}

	private static Activity page(StockOrMetalContentAct market) {
		// The page on show is whatever the LocalActivityManager reports as its current activity.
		return market.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void theStockMarketShowsMyStocksThenEachTabsPage() {
		final StockOrMetalContentAct market = openMarket(ContentType.stock);
		assertTrue(page(market) instanceof HomeStockAct);
		assertEquals(ContentType.stock, page(market).getIntent().getSerializableExtra("TYPE"));
		// The first page shown is my stocks, and its title button is the selected one.
		assertTrue(market.findViewById(R.id.title_myattention).isSelected());

		// Each title click swaps the embedded page and moves the selection, checked against the
		// button that was selected before it.
		market.findViewById(R.id.title_select_stock).performClick();
		assertTrue(page(market) instanceof StockModelMarketAct);
		assertTrue(market.findViewById(R.id.title_select_stock).isSelected());
		assertFalse(market.findViewById(R.id.title_myattention).isSelected());

		market.findViewById(R.id.title_assess_stock).performClick();
		assertTrue(page(market) instanceof AssessStockAct);

		market.findViewById(R.id.title_strategy).performClick();
		assertTrue(page(market) instanceof StrategyAct);
		assertEquals(ContentType.stock, page(market).getIntent().getSerializableExtra("TYPE"));

		market.findViewById(R.id.title_news).performClick();
		assertTrue(page(market) instanceof ReportListAct);
		assertEquals(ContentType.stock, page(market).getIntent().getSerializableExtra("TYPE"));
		assertTrue(market.findViewById(R.id.title_news).isSelected());
		assertFalse(market.findViewById(R.id.title_strategy).isSelected());
		// one page at a time
		assertEquals(2, ((android.view.ViewGroup) market.findViewById(R.id.metal_content_container)).getChildCount());
	}

	@Test
	public void theMetalMarketHasNoAssessingAndItsPickingTabOpensThePriceReports() {
		final StockOrMetalContentAct market = openMarket(ContentType.metal);
		assertTrue(page(market) instanceof HomeStockAct);
		// For metal the same title views carry other labels, and the assessing button is hidden.
		assertEquals("价格中心", ((TextView) market.findViewById(R.id.tv_select_stock)).getText().toString());
		assertEquals("快报", ((TextView) market.findViewById(R.id.tv_news)).getText().toString());
		assertEquals(View.GONE, market.findViewById(R.id.title_assess_stock).getVisibility());

		market.findViewById(R.id.title_select_stock).performClick();
		// In the metal market the picking button opens ReportContentAct, not StockModelMarketAct.
		assertTrue(page(market) instanceof ReportContentAct);
		market.findViewById(R.id.title_news).performClick();
		assertTrue(page(market) instanceof ReportListAct);
		assertEquals(ContentType.metal, page(market).getIntent().getSerializableExtra("TYPE"));
	}
}
