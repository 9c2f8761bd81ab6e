/*
 * Starts SearchTabAct with a prebuilt news search request and checks the tab widget. The first
 * tab's label and gravity are checked, and the package tab appears only when the package search
 * finds something. The news list comes from the embedded quick_search activity. The Config swaps
 * in three empty shadows for the tab classes, and search() and tab() are shared by both tests.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.network.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search tabs (SearchTabAct): the news found (5007) in the first tab; the package tab shows once packs are found (5006). */
@Config(shadows = { SearchTabTest.PlainTabActivity.class, SearchTabTest.PlainTabHost.class, SearchTabTest.PlainTabSpec.class })
public class SearchTabTest extends AppTestCase {

	/** Robolectric's TabActivity and TabHost keep only the specs; the screen reads its tabs' indicator views, so the host's own ones run. */
	@Implements(TabActivity.class)
	public static class PlainTabActivity extends ShadowActivityGroup {
	}

	// Each empty shadow is registered in the Config above; with no shadow methods, calls reach the
	// framework code.
	@Implements(TabHost.class)
	public static class PlainTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpec {
	}

	// The request is a Message with what 5007 whose params carry sid, type, like and is_old; the
	// keyword appears both in the like pattern and as the key extra.
	private SearchTabAct search(String keyword) {
		PackContentTest.hostEmbeddedScreens();
		final Message request = Message.obtain(null, 5007);
		RequestParams.put("sid", "scj00001", request);
		RequestParams.put("type", "xw", request);
		RequestParams.put("like", "title like '%" + keyword + "%'", request);
		RequestParams.put("is_old", "7", request);
		return (SearchTabAct) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), SearchTabAct.class)
				.putExtra("request", request).putExtra("key", keyword));
	}

	// Tabs are read by index from the widget: 0 is news, 1 is packages, and 2 stays hidden in the
	// first test.
	private static View tab(SearchTabAct screen, int index) {
		return screen.getTabHost().getTabWidget().getChildTabViewAt(index);
	}

	@Test
	public void showsTheNewsFoundAndThePackageTabOnceAPackIsFound() {
		final SearchTabAct screen = search("股");
		// The label is compared with the trailing newline that visibleText returns.
		assertEquals("搜索\n", visibleText(tab(screen, 0)));
		waitFor("the packs found", new Condition() {
			public boolean holds() {
				return tab(screen, 1).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("资讯包\n", visibleText(tab(screen, 1)));
		// With the package tab visible the news indicator is centred; the second test expects
		// left, centre-vertical gravity when it stays hidden.
		assertEquals(Gravity.CENTER, ((LinearLayout) tab(screen, 0)).getGravity());
		assertEquals(View.GONE, tab(screen, 2).getVisibility());
		// The package search is sent once, with the URL-encoded keyword pattern, a limit of 50 and
		// page 1.
		assertEquals(1, requestsWith("code=5006&like=name+like+%27%25%E8%82%A1%25%27&limit=50&page=1&"));
		// A second request, 5113 with fcode cjtopic, is also sent once per search.
		assertEquals(1, requestsWith("code=5113&fcode=cjtopic&"));

		// The news tab hosts a QuickSearchItemAct under the id quick_search in the tab activity's
		// LocalActivityManager.
		final Activity news = screen.getLocalActivityManager().getActivity("quick_search");
		assertTrue(news instanceof QuickSearchItemAct);
		final ListView list = (ListView) news.findViewById(android.R.id.list);
		waitFor("the news found", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("外资流入A股的最新解读"));
	}

	@Test
	public void thePackageTabStaysHiddenWhenNoPackIsFound() {
		final SearchTabAct screen = search("没有这个包");
		waitFor("the package search", new Condition() {
			public boolean holds() {
				// The request count alone would end the wait too early: only when search_pkg's
				// progress view is GONE has the empty answer been handled, so the hidden tab can
				// then be asserted.
				return requestsWith("code=5006&") == 1 && screen.getLocalActivityManager().getActivity("search_pkg")
						.findViewById(com.wellato.android.yocai.R.id.item_loading_progress).getVisibility() == View.GONE;
			}
		});
		assertEquals(View.GONE, tab(screen, 1).getVisibility());
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, ((LinearLayout) tab(screen, 0)).getGravity());
	}
}
