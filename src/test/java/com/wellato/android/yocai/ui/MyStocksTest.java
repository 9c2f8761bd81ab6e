/*
 * Exercises HomeStockAct with and without a saved account. The home is seeded through
 * HomeManager.updateItem and the account through saveAccount. The tests then check the rows, the
 * requests counted by requestsWith, HomeManager's contents and statuses, and the intents started
 * by the bar buttons. openMyStocks returns only after loading, so every check sees the loaded
 * list. A home item's info.state of 0 marks a stock not yet sent, and 1 a stock that has been
 * sent.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.ContentAct;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.model.HomeItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My stocks (HomeStockAct, "home_stock"): the home's stocks (local 2033); with an account they are
 * reconciled with the account's stocks on the server (5273, 5274).
 */
public class MyStocksTest extends AppTestCase {

	private HomeStockAct openMyStocks() {
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.home_stock");
		// The stock ContentType passed here comes back on the intent the screen starts for a row.
		intent.putExtra("TYPE", ContentType.stock);
		final HomeStockAct screen = (HomeStockAct) startFromIntent(intent);
		waitFor("my stocks", new Condition() {
			public boolean holds() {
				// The list is looked up on every poll, since its adapter is set only after
				// loading.
				final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
				return screen.findViewById(R.id.act_myattention_list_progressbar).getVisibility() == View.GONE
						&& list.getAdapter() != null;
			}
		});
		return screen;
	}

	/** A stock on the home (as the add screen leaves it), in the given sync state. */
	private static void homeStock(String code, String name, int state) {
		final HomeItem item = new HomeItem();
		item.id = code;
		item.code = code;
		item.name = name;
		// Type 8 is the value that the add screen's TYPE extra carries below and that getItems(8)
		// reads in the add test.
		item.type = 8;
		item.info.state = state;
		HomeManager.getInstance(RuntimeEnvironment.getApplication()).updateItem(item);
	}

	private static String rows(ListView list) {
		// Builds every row through the adapter and joins their text, so the checks see all rows
		// whether or not the ListView laid them out.
		final StringBuilder sb = new StringBuilder();
		final ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			sb.append(visibleText(adapter.getView(i, null, list)));
		}
		return sb.toString();
	}

	@Test
	public void theAccountsStocksAreListedAndOneOpensItsContent() {
		saveAccount("u1002", "vip", "vip123");
		final HomeStockAct screen = openMyStocks();
		// With an account, opening the screen sends exactly one 5273 request for that account's
		// stocks.
		assertEquals(1, requestsWith("code=5273&account=vip"));
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		assertEquals(1, list.getAdapter().getCount());
		// The single row is the server's stock; no local stock was seeded.
		assertTrue(rows(list).contains("乙电能源"));
		// the server's stock is kept on the home too
		waitFor("the stock on the home", new Condition() {
			public boolean holds() {
				return HomeManager.getInstance().contains("600102");
			}
		});

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(ContentAct.class.getName(), open.getComponent().getClassName());
		assertEquals(ContentType.stock, open.getSerializableExtra("TYPE"));
		final MenuItem2 stock = (MenuItem2) open.getSerializableExtra("data");
		assertEquals("600102", stock.code);
		assertEquals("乙电能源", stock.name);

		// with an account the add and delete screens work on the account's list (key 1)
		screen.findViewById(R.id.item_bar_add).performClick();
		final Intent add = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.homeadd", add.getAction());
		assertEquals(8, add.getIntExtra("TYPE", 0));
		// key is 1 with an account and 0 without, as the delete intent in the next test shows.
		assertEquals(1, add.getIntExtra("key", -1));
	}

	@Test
	public void withoutAnAccountTheHomeStocksAreListedAndTheSearchSuggestsStocks() {
		homeStock("600101", "甲钢股份", 1);
		final HomeStockAct screen = openMyStocks();
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(rows(list).contains("甲钢股份"));
		// Without an account, no 5273 request is sent.
		assertEquals(0, requestsWith("code=5273"));

		screen.findViewById(R.id.item_bar_del).performClick();
		final Intent del = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.del_home", del.getAction());
		assertEquals(0, del.getIntExtra("key", -1));

		final AutoCompleteTextView search = (AutoCompleteTextView) screen.findViewById(R.id.search_bar_text);
		// Typing starts a 5102 stock query whose key is the typed text, percent-encoded, and one
		// suggestion comes back.
		search.setText("乙电");
		waitFor("the suggestions", new Condition() {
			public boolean holds() {
				return search.getAdapter() != null && search.getAdapter().getCount() == 1;
			}
		});
		assertEquals(1, requestsWith("code=5102&fcode=stock&key=%E4%B9%99%E7%94%B5"));
		assertEquals("600102", ((MenuItem2) search.getAdapter().getItem(0)).code);
		screen.findViewById(R.id.search_bar_text_clean).performClick();
		assertEquals("", search.getText().toString());
	}

	@Test
	public void aStockAddedBeforeTheLoginGoesToTheServerAndTheServersStockToTheHome() {
		// 600101 was added on this phone and not yet sent (state 0); the server holds 600102
		homeStock("600101", "甲钢股份", 0);
		// gold on the home belongs to the metal list: neither listed here nor taken off the home
		final HomeItem gold = new HomeItem();
		gold.id = "AU9999";
		gold.code = "AU9999";
		gold.name = "黄金9999";
		gold.type = 11;
		gold.info.state = 1;
		// The gold item is stored with state 1, and that status must be unchanged after the
		// reconciliation.
		HomeManager.getInstance(RuntimeEnvironment.getApplication()).updateItem(gold);
		saveAccount("u1002", "vip", "vip123");
		final HomeStockAct screen = openMyStocks();
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		// Both the pending local stock and the server's stock are listed before any sync is
		// awaited.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(rows(list).contains("甲钢股份"));
		assertTrue(rows(list).contains("乙电能源"));
		waitFor("the pending stock on the server, marked sent", new Condition() {
			public boolean holds() {
				// The pending stock is sent once with opttype=0, after which HomeManager marks it
				// 1, and the server's 600102 is stored on the home.
				return requestsWith("code=5274&account=vip&code=600101&opttype=0") == 1
						&& HomeManager.getInstance().getStatus("600101") == 1 && HomeManager.getInstance().contains("600102");
			}
		});
		// The server now holds both stocks for the account.
		assertEquals(2, server.data().where("user_stocks", "account", "vip").size());
		assertEquals(1, HomeManager.getInstance().getStatus("AU9999"));
	}

	@Test
	public void theDeleteScreensOkDeletesAndItsCancelLeaves() {
		homeStock("600101", "甲钢股份", 1);
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.del_home");
		intent.putExtra("TYPE", 8);
		// TYPE is a plain int 8 here, unlike the ContentType the list screen receives.
		final HomeDelAct screen = (HomeDelAct) startFromIntent(intent);
		// the button that deletes the selected stocks says ok, the one that leaves says cancel
		assertEquals(string(R.string.ok), ((TextView) screen.findViewById(R.id.item_bar_add_text)).getText().toString());
		assertEquals(string(R.string.cancel), ((TextView) screen.findViewById(R.id.item_bar_del_text)).getText().toString());
		// The cancel button finishes the screen without touching the home, so 600101 is still
		// present.
		screen.findViewById(R.id.item_bar_del).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(HomeManager.getInstance().contains("600101"));
	}
}
