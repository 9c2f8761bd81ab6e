/*
 * Drives the index list (HomeDapanAct) through the add and delete screens that its bar buttons
 * start. After each step it checks the rows, the toasts and HomeManager's status. openIndices
 * waits for loading to finish, and addFirstOffered and openListedIndex build on it. Home state
 * carries across the steps of one test: the second add of the same index expects
 * add_to_home_success2 where the first expected add_success. A last test follows the add screen's
 * stock search into my stocks.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.SearchType;
import com.wellato.android.yocai.home.core.HomeManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The index list of the home: indices added from the add screen (5101, local 2023) are listed, then deleted (2033, 2034). */
public class MarketListsTest extends AppTestCase {

	private HomeDapanAct openIndices() {
		// Starts the list by its action and returns once the progress bar is GONE, whether or not
		// any index is listed.
		final HomeDapanAct indices = (HomeDapanAct) startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(),
				"com.wellato.android.yocai.home_dapan"));
		waitFor("the index list", new Condition() {
			public boolean holds() {
				return indices.findViewById(R.id.act_list_progressbar).getVisibility() == View.GONE;
			}
		});
		return indices;
	}

	/** Adds the first index that the add screen opened from the list offers. */
	private void addFirstOffered(HomeDapanAct indices) {
		indices.findViewById(R.id.item_bar_add).performClick();
		// follow takes the list screen and returns the screen that its add button started.
		final Activity add = follow(indices);
		final ListView offered = (ListView) add.findViewById(R.id.act_list_list);
		waitFor("the indices on offer", new Condition() {
			public boolean holds() {
				// The add screen must offer exactly three indices. The first row's add button is
				// reached through a freshly built row view.
				return offered.getAdapter() != null && offered.getAdapter().getCount() == 3;
			}
		});
		offered.getAdapter().getView(0, null, offered).findViewById(R.id.item_home_add_result_add).performClick();
	}

	/** The list shows 上证指数 alone, and a tap opens it by its full code. */
	private HomeDapanAct openListedIndex() {
		final HomeDapanAct indices = openIndices();
		final ListView list = (ListView) indices.findViewById(R.id.act_list_list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("上证指数"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The click is checked only through the started intent: its "data" extra is a MenuItem2
		// whose fullCode carries the market prefix.
		assertEquals("sh000001", ((MenuItem2) Shadows.shadowOf(indices).getNextStartedActivity().getSerializableExtra("data")).fullCode);
		return indices;
	}

	@Test
	public void anAddedIndexIsListedUntilDeleted() {
		final HomeDapanAct empty = openIndices();
		// Before any add, the empty-list view is visible.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.act_list_null).getVisibility());

		addFirstOffered(empty);
		waitForToast(string(R.string.add_success));
		final HomeDapanAct indices = openListedIndex();

		indices.findViewById(R.id.item_bar_del).performClick();
		final Activity del = follow(indices);
		final ListView rows = (ListView) del.findViewById(R.id.act_list_list);
		waitFor("the items to delete", new Condition() {
			public boolean holds() {
				return rows.getAdapter() != null;
			}
		});
		// With nothing selected, the delete screen's confirm button toasts delete_no_data and
		// leaves the screen open. After one row is clicked, the same button finishes it.
		del.findViewById(R.id.item_bar_add).performClick();
		assertEquals(string(R.string.delete_no_data), lastToast());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		del.findViewById(R.id.item_bar_add).performClick();
		assertTrue(del.isFinishing());
		waitFor("the deletion", new Condition() {
			public boolean holds() {
				// The deletion completes after the screen finishes, so the test polls until
				// HomeManager reports status 2 for code 000001.
				return HomeManager.getInstance().getStatus("000001") == 2;
			}
		});
		final HomeDapanAct emptied = openIndices();
		assertEquals(View.VISIBLE, emptied.findViewById(R.id.act_list_null).getVisibility());

		// added again, it comes back to this list
		addFirstOffered(emptied);
		// This toast is read right after the click, unlike the first add, which waits for its
		// toast.
		assertEquals(string(R.string.add_to_home_success2), lastToast());
		openListedIndex();
	}

	@Test
	public void aSearchedStockIsAddedToMyStocks() {
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.homeadd");
		intent.putExtra("search_type", SearchType.xw);
		final Activity add = startFromIntent(intent);
		Shadows.shadowOf(add).setCurrentFocus(add.findViewById(R.id.search_bar_text));
		// Pressing enter with the focused box still empty toasts cunstom_key_title instead of
		// searching.
		add.findViewById(R.id.search_bar_enter).performClick();
		assertEquals(string(R.string.cunstom_key_title), lastToast());
		type(add, R.id.search_bar_text, "甲钢");
		add.findViewById(R.id.search_bar_enter).performClick();
		final ListView found = (ListView) add.findViewById(R.id.act_list_list);
		waitFor("the stocks found", new Condition() {
			public boolean holds() {
				return found.getAdapter() != null && found.getAdapter().getCount() == 1;
			}
		});
		found.getAdapter().getView(0, null, found).findViewById(R.id.item_home_add_result_add).performClick();
		waitFor("the stock on the home", new Condition() {
			public boolean holds() {
				// getItems(8) stays null until a type-8 item is on the home, so its first code is
				// read only after the item appears.
				return HomeManager.getInstance().getItems(8) != null;
			}
		});
		assertEquals("600101", HomeManager.getInstance().getItems(8).get(0).code);
	}
}
