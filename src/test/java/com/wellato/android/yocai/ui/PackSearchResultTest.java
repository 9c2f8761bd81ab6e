/*
 * Starts PackSearchResultAct through search_pkg with a 5006 request built in search. Its list is
 * compared with the server's "packages" rows whose name contains the keyword. The third test
 * reaches the same screen from AnnouncePage by clicking an announcement of type "3" with isHome
 * "true". It then checks that the listed packs are the ones that announcement names.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.network.ParamEncoder;
import com.wellato.android.yocai.network.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The package search result (search_pkg, 5006 like=keyword): the packs found; a pack's box adds it to the home (2017). */
public class PackSearchResultTest extends AppTestCase {

	private PackSearchResultAct search(String keyword, boolean fromSearchTab) {
		final Message request = Message.obtain(null, 5006);
		// The keyword goes through ParamEncoder before it is stored, and page 1 is requested.
		RequestParams.put("like", ParamEncoder.encode(keyword), request);
		RequestParams.put("page", 1, request);
		return (PackSearchResultAct) startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(),
				"com.wellato.android.yocai.search_pkg").putExtra("request", request).putExtra("show_title", false)
				.putExtra("from_search_tab", fromSearchTab));
	}

	@Test
	public void listsTheFoundPacksAndAddsOneToTheHome() {
		final PackSearchResultAct screen = search("股", true);
		// The expected result comes from a substring match on the table's names, so the count
		// follows the data.
		final List<Map<String, String>> found = new java.util.ArrayList<Map<String, String>>();
		for (Map<String, String> pack : server.data().table("packages")) {
			if (pack.get("name").contains("股")) {
				found.add(pack);
			}
		}
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor("the packs found", new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == found.size();
			}
		});
		assertTrue(found.size() > 0);
		// The request that is sent also carries limit=50.
		assertTrue(server.requests().get(0).contains("code=5006&"));
		assertTrue(server.requests().get(0).contains("limit=50"));
		final ListAdapter adapter = list.getAdapter();
		assertTrue(visibleText(adapter.getView(0, null, list)).startsWith(found.get(0).get("name")));
		// After the add, the screen starts HomePage. That intent is read only after the toast and
		// HomeManager's status 1 have been checked.
		adapter.getView(0, null, list).findViewById(R.id.market_package_add).performClick();
		waitForToast(string(R.string.add_to_home_success));
		assertEquals(1, HomeManager.getInstance().getStatus(found.get(0).get("code")));
		assertEquals(com.wellato.android.yocai.ui.HomePage.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void toastsWhenNothingIsFoundUnlessFromTheSearchTab() {
		search("没有这个包", false);
		// With from_search_tab false, an empty result raises no_market_package.
		waitForToast(string(R.string.no_market_package));
	}

	@Test
	public void anAnnouncementOfPacksListsThem() {
		final AnnouncePage page = (AnnouncePage) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), AnnouncePage.class));
		final List<Map<String, String>> announces = server.table("announces");
		int n = 0;
		// Steps to the first row whose type is "3" and whose isHome is "true", so the table must
		// contain such a row.
		while (!"3".equals(announces.get(n).get("type")) || !"true".equals(announces.get(n).get("isHome"))) {
			n++;
		}
		// The announcement's packages field is a comma-separated list of pack ids, each trimmed
		// when it is looked up.
		final String[] ids = announces.get(n).get("packages").split(",");
		final ListView list = (ListView) page.findViewById(android.R.id.list);
		waitFor("the announcements", new Condition() {
			public boolean holds() {
				// Every announcement row is listed, so position n in the table is position n in
				// the list.
				return list.getAdapter().getCount() == announces.size();
			}
		});
		// A row built with a null parent is enough to pass to the click.
		list.performItemClick(list.getAdapter().getView(n, null, null), n, n);
		final PackSearchResultAct screen = (PackSearchResultAct) follow(page);
		final ListAdapter adapter = ((ListView) screen.findViewById(android.R.id.list)).getAdapter();
		waitFor("the announced packs", new Condition() {
			public boolean holds() {
				return adapter.getCount() == ids.length;
			}
		});
		assertTrue(visibleText(adapter.getView(0, null, null)).startsWith(server.data().first("packages", "id", ids[0].trim()).get("name")));
	}
}
