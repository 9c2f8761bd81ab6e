/*
 * Starts MoreVarietiesAct for a hand-built CategoryData with code "cj". Its list is compared with
 * the server's "packages" rows of that category. The first pack is then added, and HomeManager
 * must report status 1 for its code.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CategoryData;
import com.wellato.android.yocai.home.core.HomeManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** More varieties (MoreVarietiesAct, list style): a category's packs by 5001; with the reminder off, adding one (2017) only toasts. */
public class MoreVarietiesTest extends AppTestCase {

	@Test
	public void listsTheCategorysPacksAndAddsOneWithAToast() {
		// commit writes synchronously, so the flag is stored before the screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("INIT_DATA", Context.MODE_PRIVATE).edit()
				.putBoolean("ADD_COLLECTION_SUCCESS_REMIND", false).commit();
		final CategoryData category = new CategoryData();
		category.code = "cj";
		category.name = "财经";
		final MoreVarietiesAct screen = start(MoreVarietiesAct.class,
				new Intent(RuntimeEnvironment.getApplication(), MoreVarietiesAct.class).putExtra("category_data", category));
		final List<Map<String, String>> packs = server.data().where("packages", "category", "cj");
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor("the packs", new Condition() {
			public boolean holds() {
				// The counts match only once the rows have arrived. Row 0 is added and its code is
				// read from packs.get(0), so the list is taken to follow the table's order.
				return list.getAdapter().getCount() == packs.size();
			}
		});
		// The title starts with the category name passed in the extra.
		assertTrue(visibleText(screen.findViewById(R.id.title_market_package_text)).startsWith("财经"));
		final ListAdapter adapter = list.getAdapter();
		adapter.getView(0, null, list).findViewById(R.id.market_package_add).performClick();
		waitForToast(string(R.string.add_to_home_success));
		assertEquals(1, HomeManager.getInstance().getStatus(packs.get(0).get("code")));
	}
}
