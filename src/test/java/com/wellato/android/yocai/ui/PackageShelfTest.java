/*
 * Opens the package shelf with a CategoryData extra and checks it against the test server's
 * packages table. The expected rows are those whose category is cj, and the first request must
 * carry both the request code and the category code. The second test types a keyword into the
 * search bar and reads the search request that travels in the started intent.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CategoryData;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.network.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The package shelf of a category (5001, list style): a pack's box adds it to the home (2017); the search bar opens the package search. */
public class PackageShelfTest extends AppTestCase {

	/**
	 * Both tests open the screen the same way, so the code cj here must match the where() filter
	 * used for the expected rows.
	 */
	private PackageShelfAct open() {
		final CategoryData category = new CategoryData();
		category.code = "cj";
		category.title = "财经";
		return start(PackageShelfAct.class, new Intent(RuntimeEnvironment.getApplication(), PackageShelfAct.class)
				.putExtra("category_data", category));
	}

	@Test
	public void listsTheCategorysPacksAndAddsOneToTheHome() {
		final PackageShelfAct screen = open();
		// The expected rows come from the server fixture itself, so the test follows whatever the
		// table holds rather than a fixed count.
		final List<Map<String, String>> packs = server.data().where("packages", "category", "cj");
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor("the packs", new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == packs.size();
			}
		});
		// The query string carries code twice: first the request code, then the category code, in
		// that order.
		assertTrue(server.requests().get(0).contains("code=5001&code=cj&"));
		final ListAdapter adapter = list.getAdapter();
		// startsWith is used because the row's visible text holds more than the pack's name.
		assertTrue(visibleText(adapter.getView(1, null, list)).startsWith(packs.get(1).get("name")));
		adapter.getView(1, null, list).findViewById(R.id.market_package_add).performClick();
		// The dialog shows only after the add has been handled, so waiting for it also waits for
		// HomeManager to record the pack.
		waitFor("the added dialog", new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		// The pack's code must now report status 1 in HomeManager, and the home page is the next
		// screen started.
		assertEquals(1, HomeManager.getInstance().getStatus(packs.get(1).get("code")));
		assertEquals(HomePage.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSearchBarOpensThePackageSearch() {
		final PackageShelfAct screen = open();
		screen.findViewById(R.id.title_market_package_search).performClick();
		type(screen, R.id.search_bar_text, "股");
		screen.findViewById(R.id.search_bar_enter).performClick();
		final Intent search = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(PackSearchResultAct.class.getName(), search.getComponent().getClassName());
		// The search is not run here: its parameters travel as a Message extra whose what is the
		// request code and whose like parameter wraps the keyword in percent signs.
		final Message request = search.getParcelableExtra("request");
		assertEquals(5006, request.what);
		assertEquals("name like '%股%'", RequestParams.getString("like", request));
		// Starting the recorded intent shows the result screen can be created from it.
		assertNotNull(startFromIntent(search));
	}
}
