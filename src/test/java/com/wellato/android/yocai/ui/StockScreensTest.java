/*
 * Tests the stock screens that the home tabs open, signed in as u1001. A model lists its stocks
 * thirty at a time. A VIP model shows a non-VIP user a dialog and closes. Search finds stocks, and
 * adding one follows it, while adding it again is refused. Checked stocks are unfollowed. Rows are
 * found by their position in the server's tables, so the home list must keep the table's order.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Model stocks, search and follow, unfollow: the stock screens as the home tabs open them. */
public class StockScreensTest extends AppTestCase {

	/**
	 * Builds the row's view from the adapter and clicks it, passing the position as both position
	 * and id.
	 */
	private void clickRow(Activity screen, int position) {
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Returns the index of the model with this code in the server's models table; an absent code
	 * fails the test with the code as message.
	 */
	private int rowOfModel(String code) {
		final List<Map<String, String>> models = server.table("models");
		for (int i = 0; i < models.size(); i++) {
			if (code.equals(models.get(i).get("code"))) {
				return i;
			}
		}
		throw new AssertionError(code);
	}

	@Test
	public void aModelListsItsStocksPageByPage() {
		final HomePage home = loggedInHome();
		waitForList(home, server.table("models").size());
		clickRow(home, rowOfModel("M001"));
		final Activity stocks = follow(home);
		assertTrue(stocks instanceof StockListAct);
		final int all = server.data().where("model_stocks", "model", "M001").size();
		// Thirty stocks and, at position 30, the row that loads page 2. After that page arrives,
		// the count must equal the model's stock total exactly.
		final ListAdapter list = waitForList(stocks, 31);
		list.getView(30, null, null).performClick();
		waitFor("the second page", new Condition() {
			public boolean holds() {
				return list.getCount() == all;
			}
		});
		// The second page is asked for once, by model M001 and page 2.
		assertTrue(requestsWith("opt=mxlist&var=M001&page=2") == 1);
	}

	@Test
	public void aVipModelTellsANonVipUserAndCloses() {
		final HomePage home = loggedInHome();
		waitForList(home, server.table("models").size());
		clickRow(home, rowOfModel("M004"));
		final Activity stocks = follow(home);
		waitFor("the not-VIP dialog", new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(visibleText(dialog.getWindow().getDecorView()).contains("VIP"));
		// Confirming the dialog must close the stock list screen behind it.
		dialog.findViewById(R.id.item_button_ok).performClick();
		assertTrue(stocks.isFinishing());

		// left before the answer (the stand-in holds it until then): no dialog on the closed screen
		clickRow(home, rowOfModel("M004"));
		final Activity left;
		// While the server's private lock is held, it cannot answer. This lets the screen be
		// finished before the answer arrives. The wait then reads the screen's private "result"
		// field to know the answer has been handled. Even so, no dialog may be showing.
		synchronized (ReflectionHelpers.getField(server, "lock")) {
			left = follow(home);
			left.finish();
		}
		waitFor("the answer", new Condition() {
			public boolean holds() {
				return ReflectionHelpers.getField(left, "result") != null;
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void searchFindsStocksAndAddingFollowsThem() {
		final HomePage home = loggedInHome();
		home.findViewById(R.id.act_list_sreach).performClick();
		final Activity search = follow(home);
		assertTrue(search instanceof StockAddAct);
		// Searching with an empty box must send no gpss request at all.
		search.findViewById(R.id.search_bar_text_search).performClick();
		assertEquals(0, requestsWith("opt=gpss"));

		type(search, R.id.search_bar_text, "6001");
		search.findViewById(R.id.search_bar_text_search).performClick();
		final ListAdapter list = waitForList(search, 1);
		final String code = ((com.wellato.android.yocai.data.StockData) list.getItem(1)).mCode;
		assertTrue(code.contains("6001"));
		final boolean followed = server.data().first("followed", "code", code) != null;
		assertFalse(code, followed);
		// The first add follows the stock and makes exactly one followed row for this code.
		list.getView(1, null, null).findViewById(R.id.item_stock_add).performClick();
		waitForToast(string(R.string.stock_add_succ));
		assertEquals(1, server.data().where("followed", "code", code).size());

		// Adding the same stock again is refused with the add-failure toast.
		list.getView(1, null, null).findViewById(R.id.item_stock_add).performClick();
		waitForToast(string(R.string.add_failture1));
	}

	@Test
	public void checkedStocksAreUnfollowedAndLeaveTheList() {
		final HomePage home = loggedInHome();
		home.findViewById(R.id.home_btn_mystock).performClick();
		// The number of stocks u1001 follows, read from the server, sets how many rows both lists
		// must show.
		final int before = server.data().where("followed", "userid", "u1001").size();
		waitForList(home, before);
		home.findViewById(R.id.item_bar_del).performClick();
		final Activity del = follow(home);
		assertTrue(del instanceof StockDelAct);
		final ListAdapter list = waitForList(del, before);
		final String code = ((com.wellato.android.yocai.data.StockData) list.getItem(0)).mCode;
		// Clicking row 0 checks it, and the delete button then unfollows it. The screen list and
		// the server's rows both shrink by one, and the list stays visible.
		clickRow(del, 0);
		del.findViewById(R.id.item_bar_del).performClick();
		waitForToast(string(R.string.stock_del_succ));
		assertEquals(before - 1, list.getCount());
		assertEquals(before - 1, server.data().where("followed", "userid", "u1001").size());
		assertEquals(View.VISIBLE, del.findViewById(R.id.act_list_list).getVisibility());
		// Unfollowing goes through the zxgadd request with var=0 for the checked code, sent
		// exactly once.
		assertTrue(requestsWith("opt=zxgadd") == 1 && requestsWith("code=" + code + "&var=0") == 1);
	}
}
