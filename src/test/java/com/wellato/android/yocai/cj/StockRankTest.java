package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.ListAdapter;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The rankings (5101 stock_ranking): a page, and the next one from the sort order of the last item. */
public class StockRankTest extends AppTestCase {

	@Test
	public void theNextPageStartsAfterTheLastItemsSortOrder() {
		final StockRankAct ranks = start(StockRankAct.class, new Intent(RuntimeEnvironment.getApplication(), StockRankAct.class));
		final ListAdapter rows = waitForList(ranks, 10);
		assertEquals("排行1", ((MenuItem2) rows.getItem(0)).name);
		// the last row is the next-page button
		rows.getView(10, null, null).performClick();
		waitFor("the second page", new Condition() {
			public boolean holds() {
				return "排行11".equals(((MenuItem2) rows.getItem(0)).name);
			}
		});
		assertEquals(1, requestsWith("sorder=100"));
	}
}
