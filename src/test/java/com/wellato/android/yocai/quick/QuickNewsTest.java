/*
 * Checks the quick news screens under Robolectric against the inherited fake server. The first
 * test starts NewsService repeatedly until it reads a usable clock second. It then waits for
 * notification 3 and follows its PendingIntent into NewsTabAct, whose tabs must match the server's
 * child menus of the pushed range. The second starts NewsAct with two sections, opens the second
 * and checks its rows, its request and the detail intent a row sends. The third gives
 * ExpressNewsItemAct a ready request Message, pages it once, and checks the index an opened item
 * carries.
 */
package com.wellato.android.yocai.quick;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.quick.contorl.NewsService;
import com.wellato.android.yocai.quick.ui.ExpressNewsItemAct;
import com.wellato.android.yocai.quick.ui.NewsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Quick news: NewsService's notification (5113 of the time's range) opens kuaibo_news, whose tabs hold the news sections (5007). */
public class QuickNewsTest extends AppTestCase {

	@Test
	public void theServiceNotifiesAndTheNotificationOpensTheTabsOfItsRange() {
		// NewsService picks its range by the clock's seconds when it starts; a bound itself (0, 15, 30, 45)
		// picks none, so a start that read a bound (a slow start can reach one) is started again, as its alarm would
		final ServiceController<NewsService> service = Robolectric.buildService(NewsService.class).create();
		do {
			// Waits while the second is on a bound or within three seconds of the next one, so the
			// start reads a second inside a range: 37 passes (37 % 15 = 7), but 42 waits (42 % 15
			// = 12).
			while (new Date().getSeconds() % 15 == 0 || new Date().getSeconds() % 15 >= 12) {
				// The condition holds at once; the loop re-reads the clock after each call.
				waitFor("a second", new Condition() {
					public boolean holds() {
						return true;
					}
				});
			}
			// Runs onStartCommand on the already created service, as each alarm-driven start
			// would.
			service.startCommand(0, 1);
		} while ((Integer) ReflectionHelpers.getField(service.get(), "seconds") % 15 == 0);
		// Notification id 3 is the one the service posts; it is read through the shadow
		// NotificationManager once posting has happened.
		final NotificationManager manager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(manager).getNotification(3) != null;
			}
		});
		final Notification notification = Shadows.shadowOf(manager).getNotification(3);
		// getSavedIntent gives the intent wrapped by the notification's PendingIntent, without
		// firing it.
		final Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.wellato.android.yocai.kuaibo_news", open.getAction());
		final String range = open.getStringExtra("menu");
		// The range in the intent must match the fcode of the first request recorded, the 5113
		// call the service made.
		assertTrue(server.requests().get(0).contains("code=5113&fcode=" + range));
		final NewsTabAct tabs = (NewsTabAct) startFromIntent(open);
		// The server's child menus of that range, in order; the tabs are expected to follow the
		// same order.
		final List<Map<String, String>> children = server.data().where("news_menus", "parentCode", range);
		final TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		waitFor("the tabs", new Condition() {
			public boolean holds() {
				return host.getCurrentTabTag() != null;
			}
		});
		// the host records the tabs (Robolectric's TabHost): one per child menu, each opening item_news with its sections
		assertEquals(children.get(0).get("name"), host.getCurrentTabTag());
		// The last child's tab spec is checked by its indicator text and by the content intent it
		// would start.
		final ShadowTabHost.ShadowTabSpec spec = Shadow.extract(Shadows.shadowOf(host).getSpecByTag(children.get(children.size() - 1).get("name")));
		assertEquals(children.get(children.size() - 1).get("name"), ((TextView) spec.getIndicatorAsView().findViewById(R.id.textview)).getText().toString());
		final Activity tab = startFromIntent(spec.getContentAsIntent());
		assertTrue(tab instanceof NewsAct);
		// The tab's NewsAct must show the first grandchild menu's name, so the sections come from
		// the child's own code.
		assertTrue(visibleText(tab.getWindow().getDecorView()).contains(server.data().where("news_menus", "parentCode", children.get(children.size() - 1).get("code")).get(0).get("name")));
	}

	@Test
	public void aSectionLoadsItsNewsOnceAndOpensOne() {
		// A raw ArrayList lets it go straight into putExtra as a Serializable and lets get()
		// return the objects whose hashCode serves as view id.
		final ArrayList sections = new ArrayList();
		for (String[] s : new String[][] { { "scj00001", "财经要闻" }, { "scj00002", "行业动态" } }) {
			final MenuItem2 menu = new MenuItem2();
			menu.code = s[0];
			menu.name = s[1];
			menu.type = "news";
			sections.add(menu);
		}
		final NewsAct screen = (NewsAct) startFromIntent(new Intent("com.wellato.android.yocai.item_news").putExtra("data", sections));
		// Each section's NewsView is found by the hashCode of its MenuItem2 used as the view id.
		final NewsView first = (NewsView) screen.findViewById(sections.get(0).hashCode());
		final NewsView second = (NewsView) screen.findViewById(sections.get(1).hashCode());
		// The first section opens on its own; its child with id 1 appears once its news is bound.
		waitFor("the open first section's news", new Condition() {
			public boolean holds() {
				return first.findViewById(1) != null;
			}
		});
		// Tapping the second section's title makes it load its news.
		second.findViewById(R.id.item_news_item_title).performClick();
		waitFor("the section's news", new Condition() {
			public boolean holds() {
				return second.findViewById(1) != null;
			}
		});
		final List<Map<String, String>> news = server.data().where("news", "sid", "scj00002");
		final ViewGroupCount rows = new ViewGroupCount(second.findViewById(1));
		assertEquals(news.size(), rows.count);
		// Request 1 being the second section's 5007 call shows that opening the first section sent
		// only one request before it.
		assertTrue(server.requests().get(1).contains("code=5007&") && server.requests().get(1).contains("sid=scj00002"));
		((android.view.ViewGroup) second.findViewById(1)).getChildAt(2).performClick();
		// The third row opens detail at index 2 with the whole section's news list, not just the
		// tapped item.
		final Intent detail = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.detail", detail.getAction());
		assertEquals(2, detail.getIntExtra("index", -1));
		assertEquals(news.size(), ((ArrayList) detail.getSerializableExtra("detail")).size());
	}

	/**
	 * Holds the child count read at construction time; later changes to the group do not update
	 * it.
	 */
	private static final class ViewGroupCount {
		final int count;

		ViewGroupCount(View group) {
			count = ((android.view.ViewGroup) group).getChildCount();
		}
	}

	@Test
	public void expressNewsPagesTheRequestItIsGiven() {
		// A Message with what 5023 carries the request parameters type=xw and limit=10; the screen
		// sends it as given.
		final Message request = Message.obtain(null, 5023);
		RequestParams.put("type", "xw", request);
		RequestParams.put("limit", "10", request);
		final Intent open = new Intent(RuntimeEnvironment.getApplication(), ExpressNewsItemAct.class);
		open.putExtra("request", request);
		open.putExtra("title", "快报");
		final ExpressNewsItemAct screen = (ExpressNewsItemAct) startFromIntent(open);
		final ListView list = (ListView) screen.findViewById(R.id.shuju).findViewById(android.R.id.list);
		// Eleven rows are ten news items for limit 10 plus one extra row; clicking that row (index
		// 10) loads the next page.
		final ListAdapter adapter = waitForList(list, 11);
		final List<Map<String, String>> news = server.data().where("news", "type", "xw");
		// The title shows the item's content with HTML tags removed, as the regex does here.
		assertEquals(news.get(0).get("content").replaceAll("<[^>]+>", ""), ((TextView) adapter.getView(0, null, list).findViewById(R.id.item_news_item_title)).getText().toString());
		adapter.getView(10, null, list).performClick();
		// Page 2 starts at the server's eleventh xw item (index 10), which must become the
		// adapter's first item.
		waitFor("page 2", new Condition() {
			public boolean holds() {
				return news.get(10).get("content").equals(((NewsItem) adapter.getItem(0)).content);
			}
		});
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		// An item click at position 1 starts the detail screen with index 1.
		assertEquals(1, Shadows.shadowOf(screen).getNextStartedActivity().getIntExtra("index", -1));
	}

	/**
	 * Waits for an exact row count, not a minimum, then returns the adapter it counted.
	 */
	private ListAdapter waitForList(final ListView list, final int count) {
		waitFor(count + " rows", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list.getAdapter();
	}
}
