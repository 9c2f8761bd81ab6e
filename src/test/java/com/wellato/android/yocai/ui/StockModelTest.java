/*
 * Walks one model from the model market into "my models" and out again. The market is loaded with
 * exactly one 5201 request, and it must list one group per market_models row. Adding the first
 * model of group 1 gives a toast. The my-models screen then lists that model, refuses a delete
 * with nothing selected, and deletes it once its row is selected.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The model market (request 5201) and my models: a model added in the market is listed, then deleted. */
public class StockModelTest extends AppTestCase {

	@Test
	public void aModelAddedInTheMarketIsListedThenDeleted() {
		final StockModelMarketAct market = start(StockModelMarketAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockModelMarketAct.class));
		final ExpandableListView models = (ExpandableListView) market.findViewById(R.id.act_stock_model_market_list);
		waitFor("the model market", new Condition() {
			public boolean holds() {
				return models.getExpandableListAdapter() != null;
			}
		});
		// The server counts requests, so "== 1" also shows that opening the market does not load
		// it twice.
		assertEquals(server.table("market_models").size(), models.getExpandableListAdapter().getGroupCount());
		assertTrue(requestsWith("code=5201") == 1);
		models.expandGroup(1);
		// A child view is built straight from the adapter after the group is expanded, which is
		// what the list would show for group 1, child 0.
		final View child = models.getExpandableListAdapter().getChildView(1, 0, true, null, models);
		assertEquals("长期下跌后底部放量，关注反转", ((android.widget.TextView) child.findViewById(R.id.item_stock_model_intro)).getText().toString());
		child.findViewById(R.id.item_stock_model_add).performClick();
		assertEquals("已添加到我的模型", lastToast());

		final StockModelItemDelAct mine = start(StockModelItemDelAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockModelItemDelAct.class));
		// On the my-models screen this bar button is the delete action; pressing it with no row
		// selected gives the no-data toast and removes nothing.
		mine.findViewById(R.id.item_bar_add).performClick();
		assertEquals(string(R.string.delete_no_data), lastToast());
		final ListView list = (ListView) mine.findViewById(R.id.act_list_list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("底部放量模型"));
		// Clicking the row selects it, so the next press of the same button deletes that one model
		// and leaves the list empty.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		mine.findViewById(R.id.item_bar_add).performClick();
		assertEquals("删除成功", lastToast());
		assertEquals(0, list.getAdapter().getCount());
	}
}
