/*
 * Opens the stock block list through its action and checks the paging. The first page shows ten
 * blocks plus a "next page" row. Tapping that row asks the server for more, using the order of the
 * last shown block as the sorder cursor. When the server is stopped, the screen must show the
 * network error toast and hide its progress bar.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stock blocks (action stock_block): pages by the sorder cursor; a failure is reported. */
public class StockBlockTest extends AppTestCase {

	/**
	 * IntentFactory resolves the action name into the intent, so this covers the route other
	 * screens use to reach the block list.
	 */
	private StockBlockAct open() {
		return (StockBlockAct) startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(),
				"com.wellato.android.yocai.stock_block"));
	}

	/**
	 * Waits for an exact row count, not a minimum, and then returns whatever adapter the list
	 * holds at that moment.
	 */
	private ListAdapter waitForRows(final StockBlockAct screen, final int rows) {
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		waitFor(rows + " rows", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list.getAdapter();
	}

	@Test
	public void listsTheBlocksAndPagesWithTheLastOrder() {
		final StockBlockAct screen = open();
		final List<Map<String, String>> blocks = server.table("stock_blocks");
		// 10 blocks and the "next page" row
		final ListAdapter list = waitForRows(screen, 11);
		assertEquals(blocks.get(0).get("name"), visibleText(list.getView(0, null, null)).trim());
		assertEquals(View.GONE, screen.findViewById(R.id.act_list_progressbar).getVisibility());
		// Row 10 is the "next page" row; after the click, the list must reach 21 rows, which is
		// twenty blocks plus that row again.
		list.getView(10, null, null).performClick();
		waitForRows(screen, 21);
		// The second request must carry the order of block index 9, the tenth and last block
		// shown; the request log is the failure message, to make a miss readable.
		assertTrue(server.requests().toString(), server.requests().get(1).contains("sorder=" + blocks.get(9).get("order")));
		// Row 10 is read through the adapter captured on the first page, so the screen is expected
		// to grow that adapter in place rather than swap in a new one.
		assertEquals(blocks.get(10).get("name"), visibleText(list.getView(10, null, null)).trim());
	}

	@Test
	public void aNetworkFailureShowsTheErrorAndHidesTheProgressBar() {
		// With the server stopped before the screen opens, the very first load fails.
		server.stop();
		final StockBlockAct screen = open();
		waitFor("the error toast", new Condition() {
			public boolean holds() {
				return string(R.string.network_error).equals(lastToast());
			}
		});
		assertEquals(View.GONE, screen.findViewById(R.id.act_list_progressbar).getVisibility());
	}
}
