/*
 * Drives the catcher screens under Robolectric with CatcherProvider registered before every test,
 * checking both the widgets and the rows read back through the resolver. Catchers enter the store
 * through the manage and setting pages or straight through CatcherManager, and catchers() reads
 * them back. caughtCatcher() runs CatcherService once and returns only after the history holds a
 * non-empty catch, so the news and history tests start from stored news. The server object from
 * the base class provides the data and recorded requests that counts and request texts are
 * compared against.
 */
package com.wellato.android.yocai.catcher;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The catcher pages: add, list, toggle and delete catchers; the news of a catch, paged from 5027; the catch history. */
public class CatcherPagesTest extends AppTestCase {

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs before every test so that resolver calls, both here and inside the pages, find a
	 * provider under the catcher authority.
	 */
	@Before
	public void provider() {
		Robolectric.setupContentProvider(CatcherProvider.class, "com.wellato.android.yocai.provider.catcher");
	}

	/**
	 * Every catcher row, unfiltered and in the provider's order. Callers must close the cursor,
	 * and they call moveToFirst expecting at least one row.
	 */
	private Cursor catchers() {
		return app().getContentResolver().query(CatcherProvider2.CONTENT_URI, null, null, null, null);
	}

	/** A catcher of all news (no keywords), run once as its alarm would. */
	private CatcherEntry caughtCatcher() {
		final CatcherEntry entry = new CatcherEntry();
		entry.name = "全部新闻";
		entry.type = CatcherKind.CATEGORIZED.name();
		// add must succeed. entry.id is read only after add, so the service intent below carries
		// whatever id the add left in the entry.
		assertTrue(CatcherManager.getInstance(app()).add(app(), entry));
		// Creates the service with catcher_id and delivers one start command (flags 0, start id
		// 1). The result is checked by polling the history rather than right after this call.
		Robolectric.buildService(CatcherService.class, new Intent().putExtra("catcher_id", entry.id)).create().startCommand(0, 1);
		waitFor("the catch", new Condition() {
			public boolean holds() {
				final Cursor c = app().getContentResolver().query(Uri.withAppendedPath(CatcherProvider.contentUri, "history"), null, null, null, null);
				// A history row whose count is 0 fails this check, so the wait ends only once at
				// least one news item was recorded for the single catch.
				final boolean done = c.getCount() == 1 && c.moveToFirst() && c.getInt(c.getColumnIndex("count")) > 0;
				c.close();
				return done;
			}
		});
		return entry;
	}

	/**
	 * Looks up the tab spec by tag through Robolectric's TabHost shadow and returns the intent the
	 * tab was given as content, without switching tabs.
	 */
	private static Intent tabIntent(TabHost host, String tag) {
		final ShadowTabHost.ShadowTabSpec spec = Shadow.extract(Shadows.shadowOf(host).getSpecByTag(tag));
		return spec.getContentAsIntent();
	}

	@Test
	public void aCatcherIsAddedFromTheManagePageThenListedToggledAndDeleted() {
		// Opening with CATEGORIZED makes that kind's tab current, which the first assertion
		// checks.
		final CatcherManagePage manage = start(CatcherManagePage.class,
				new Intent(app(), CatcherManagePage.class).putExtra("type", CatcherKind.CATEGORIZED));
		// the host records the tabs (Robolectric's TabHost): one per kind, the first current
		final TabHost host = (TabHost) manage.findViewById(android.R.id.tabhost);
		assertEquals("CATEGORIZED", host.getCurrentTabTag());
		assertEquals(CatcherListPage.class.getName(), tabIntent(host, "DAZHE").getComponent().getClassName());
		// Switching to TUANGOU sets the title text, and the add button then opens the setting page
		// for that kind.
		host.setCurrentTabByTag("TUANGOU");
		assertEquals("团购捕手", ((TextView) manage.findViewById(R.id.title_catcher_text)).getText().toString());
		manage.findViewById(R.id.title_catcher_add).performClick();
		final Activity setting = follow(manage);
		assertTrue(visibleText(setting.getWindow().getDecorView()).contains("新增团购捕手"));
		// Only keywords are typed. The name, interval and city are left to the page, and the
		// stored values 180000 and 北京 are asserted below.
		type(setting, R.id.catcher_keywords_input1, "银行 利率");
		setting.findViewById(R.id.item_button_ok).performClick();
		assertEquals("已新增团购捕手", lastToast());
		final Cursor c = catchers();
		assertTrue(c.moveToFirst());
		assertEquals("银行 利率", c.getString(c.getColumnIndex("keywords")));
		assertEquals(180000, c.getInt(c.getColumnIndex("updateInterval")));
		assertEquals("北京", c.getString(c.getColumnIndex("city")));
		c.close();
		// The two space-separated words of "银行 利率" leave exactly two rows under
		// KeywordValidator.CONTENT_URI.
		final Cursor keywords = app().getContentResolver().query(KeywordValidator.CONTENT_URI, null, null, null, null);
		assertEquals(2, keywords.getCount());
		keywords.close();

		// each tab lists its own kind: the categorized one has none, and no delete bar
		final CatcherListPage other = start(CatcherListPage.class,
				new Intent(app(), CatcherListPage.class).putExtra("type", CatcherKind.CATEGORIZED));
		assertEquals(0, other.getListView().getCount());
		assertEquals(View.GONE, other.findViewById(R.id.item_bar_del).getVisibility());
		final CatcherListPage list = start(CatcherListPage.class,
				new Intent(app(), CatcherListPage.class).putExtra("type", CatcherKind.TUANGOU));
		final ListView rows = list.getListView();
		// The list has no attached window, so it is measured and laid out by hand at 480×800.
		// Without a layout pass, getChildAt(0) below would have no child to return.
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		assertTrue(visibleText(rows).contains("银行 利率"));
		// The toggle in the first row writes enabled = 0 to the store. It is read back with a
		// fresh cursor.
		rows.getChildAt(0).findViewById(R.id.item_catcher_toggle).performClick();
		final Cursor off = catchers();
		off.moveToFirst();
		assertEquals(0, off.getInt(off.getColumnIndex("enabled")));
		off.close();

		// The delete bar starts CatcherDelPage. Checking row 0 and confirming removes the only
		// catcher, so the store ends up empty.
		list.findViewById(R.id.item_bar_del).performClick();
		final CatcherDelPage del = (CatcherDelPage) follow(list);
		del.getListView().setItemChecked(0, true);
		del.findViewById(R.id.item_button_ok).performClick();
		assertEquals(string(R.string.delete_success), lastToast());
		final Cursor none = catchers();
		assertEquals(0, none.getCount());
		none.close();
		// The DAZHE tab is not current, and its indicator text must carry exactly this colour.
		final ShadowTabHost.ShadowTabSpec unselected = Shadow.extract(Shadows.shadowOf(host).getSpecByTag("DAZHE"));
		assertEquals(0xff2a9d4b, ((TextView) unselected.getIndicatorAsView()).getCurrentTextColor());
	}

	@Test
	public void aListedCatcherIsEditedInTheSettingPage() {
		final CatcherEntry entry = new CatcherEntry();
		entry.name = "保险";
		entry.keywords = "保险";
		entry.type = CatcherKind.CATEGORIZED.name();
		// The setting page shows the stored codes gs,hy as the names 公司,行业 in the category field.
		entry.categoryCodes = "gs,hy";
		CatcherManager.getInstance(app()).add(app(), entry);
		final CatcherListPage list = start(CatcherListPage.class,
				new Intent(app(), CatcherListPage.class).putExtra("type", CatcherKind.CATEGORIZED));
		final ListView rows = list.getListView();
		rows.measure(0, 0);
		rows.layout(0, 0, 480, 800);
		// Clicking a row opens the setting page for that catcher, not a new one.
		rows.getChildAt(0).performClick();
		final Activity setting = follow(list);
		assertEquals("公司,行业", ((TextView) setting.findViewById(R.id.catcher_category_spinner)).getText().toString());
		type(setting, R.id.catcher_keywords_input1, "保险 理财");
		// Saving an edited catcher updates its row instead of adding one. The count therefore
		// stays 1, and modified is set to 1.
		setting.findViewById(R.id.item_button_ok).performClick();
		assertEquals(string(R.string.catcher_setting_success), lastToast());
		final Cursor c = catchers();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("保险 理财", c.getString(c.getColumnIndex("keywords")));
		assertEquals(1, c.getInt(c.getColumnIndex("modified")));
		c.close();
	}

	@Test
	public void aFullKindTakesNoMoreCatchers() {
		// Each add must succeed, so DAZHE ends up with exactly getMaxCount() catchers. The toast
		// below states 20 as that limit.
		for (int i = 0; i < CatcherManager.getMaxCount(); i++) {
			final CatcherEntry entry = new CatcherEntry();
			entry.name = "打折" + i;
			entry.type = CatcherKind.DAZHE.name();
			assertTrue(CatcherManager.getInstance(app()).add(app(), entry));
		}
		final CatcherAddGuide guide = start(CatcherAddGuide.class, new Intent(app(), CatcherAddGuide.class));
		// Guide items are clicked by kind ordinal, so the guide's rows must follow CatcherKind's
		// declaration order.
		Shadows.shadowOf(guide.getListView()).performItemClick(CatcherKind.DAZHE.ordinal());
		assertEquals("打折捕手最多只能有20个", lastToast());
		// A full kind only shows the toast; no setting page is started.
		assertEquals(null, Shadows.shadowOf(guide).getNextStartedActivity());
		Shadows.shadowOf(guide.getListView()).performItemClick(CatcherKind.YOUHUIQUAN.ordinal());
		// A kind with room starts the next page with the kind as the "type" extra.
		assertEquals(CatcherKind.YOUHUIQUAN, Shadows.shadowOf(guide).getNextStartedActivity().getSerializableExtra("type"));
	}

	@Test
	public void theNewsPageListsTheLatestCatchAndLoadsTheNextPage() {
		caughtCatcher();
		final CatcherNewsPage news = start(CatcherNewsPage.class,
				new Intent(app(), CatcherNewsPage.class).putExtra("type", CatcherKind.CATEGORIZED));
		final int first = news.adapter.getCount();
		// The latest catch's first page holds 24 items.
		assertEquals(24, first);
		// all is the number of xw news the server holds. After the next page loads, the adapter
		// must list every one of them.
		final int all = server.data().where("news", "type", "xw").size();
		// Position first (24) lies past the news items in the list view's adapter, so the view
		// there is the extra row after them. Clicking it asks for the next page.
		news.listView.getAdapter().getView(first, null, news.listView).performClick();
		waitFor("the next page", new Condition() {
			public boolean holds() {
				return news.adapter.getCount() > 24;
			}
		});
		assertEquals(all, news.adapter.getCount());
		// The second recorded request asks for 20 items, and lastPage is set once the rest has
		// arrived.
		assertTrue(server.requests().get(1).contains("limit=20"));
		assertTrue(news.catcherInfo.lastPage);
	}

	@Test
	public void theHistoryOfACatcherOpensTheNewsOfACatch() {
		final CatcherEntry entry = caughtCatcher();
		// the catch's notification opens the home of its kind on the history tab
		final NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes the saved intent of notification 273's content PendingIntent. It must open
		// CatcherHome with FROM_NOTIFY set to true.
		final Intent open = Shadows.shadowOf(Shadows.shadowOf(manager).getNotification(273).contentIntent).getSavedIntent();
		assertEquals(CatcherHome.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("FROM_NOTIFY", false));
		final CatcherHistoryPage history = start(CatcherHistoryPage.class,
				new Intent(app(), CatcherHistoryPage.class).putExtra("CATCHER", entry));
		// The history row shows the catch's count of 24. Clicking it opens InformationListPage
		// titled after the catcher's name and holding those 24 news items.
		assertTrue(visibleText(history.getWindow().getDecorView()).contains("捕到 24 条"));
		Shadows.shadowOf(history.getListView()).performItemClick(0);
		final InformationListPage info = (InformationListPage) follow(history);
		assertTrue(visibleText(info.getWindow().getDecorView()).contains("全部新闻的捕获记录"));
		assertEquals(24, info.adapter.getCount());
	}

	@Test
	public void theHomeShowsNewsHistoryAndCatcherTabsAndTheHistoryWhenNotified() {
		// FROM_NOTIFY true makes the home start on the history tab. The kind is passed on to the
		// news tab's intent.
		final CatcherHome home = start(CatcherHome.class, new Intent(app(), CatcherHome.class).putExtra("type", CatcherKind.TUANGOU)
				.putExtra("FROM_NOTIFY", true));
		final TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
		assertEquals("history", tabs.getCurrentTabTag());
		assertEquals(CatcherKind.TUANGOU, tabIntent(tabs, "news").getSerializableExtra("type"));
		assertEquals(CatcherNewsPage.class.getName(), tabIntent(tabs, "news").getComponent().getClassName());
	}

	@Test
	public void theCategorySelectorReturnsTheCheckedCategories() {
		final CatcherCategorySelector selector = start(CatcherCategorySelector.class,
				new Intent(app(), CatcherCategorySelector.class).putExtra("CATEGORY_CODES", "gs,hy"));
		// Preset codes gs,hy check position 2 and not position 1. Unchecking 2 then leaves only
		// gs, so position 2 holds hy, and the result's codes and names must agree.
		assertTrue(selector.getListView().isItemChecked(2));
		assertFalse(selector.getListView().isItemChecked(1));
		selector.getListView().setItemChecked(2, false);
		selector.findViewById(R.id.item_button_ok).performClick();
		assertEquals("gs", Shadows.shadowOf(selector).getResultIntent().getStringExtra("CATEGORY_CODES"));
		assertEquals("公司", Shadows.shadowOf(selector).getResultIntent().getStringExtra("CATEGORY_NAMES"));
	}

	@Test
	public void aNewCatcherKeepsTheNameTyped() {
		final CatcherSettingPage setting = start(CatcherSettingPage.class,
				new Intent(app(), CatcherSettingPage.class).putExtra("type", CatcherKind.TUANGOU));
		// A typed name is stored exactly as typed, next to the keywords.
		type(setting, R.id.catcher_name_input, "我的团购");
		type(setting, R.id.catcher_keywords_input1, "火锅");
		setting.findViewById(R.id.item_button_ok).performClick();
		assertEquals("已新增团购捕手", lastToast());
		final Cursor c = catchers();
		assertTrue(c.moveToFirst());
		assertEquals("我的团购", c.getString(c.getColumnIndex("name")));
		assertEquals("火锅", c.getString(c.getColumnIndex("keywords")));
		c.close();
	}
}
