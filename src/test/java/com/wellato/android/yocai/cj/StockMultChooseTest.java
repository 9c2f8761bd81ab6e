/*
 * Drives the multi-condition picker through its public fields: it waits for the conditions and the
 * update time, checks that starting with no condition is refused with a toast, drops one condition
 * into each of two columns by calling the drop listener directly, then follows the started result
 * screen. The inLeftColumn and inMiddleColumn flags are set before each onDrop, since they pick
 * the column the drop lands in.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Picking by several conditions: the conditions (5159) by group, dropped into the columns, the stocks that match. */
public class StockMultChooseTest extends AppTestCase {

	@Test
	public void dropsConditionsIntoColumnsAndListsTheMatchingStocks() {
		final StockMultChooseAct screen = start(StockMultChooseAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockMultChooseAct.class).putExtra("TYPE", 0));
		final TextView title = (TextView) screen.findViewById(R.id.act_list_title);
		waitFor("the conditions and the update time", new Condition() {
			public boolean holds() {
				// Waits until the conditions adapter exists and the title ends with the data's
				// update date.
				return screen.upAdapter != null && title.getText().toString().endsWith("(2015-01-12更新)");
			}
		});
		// the groups in use, their tabs without 按/选股; the signal group's three conditions in use
		assertEquals("信号", ((TextView) screen.tabContainer.getChildAt(0)).getText().toString());
		assertEquals(2, screen.tabContainer.getChildCount());
		assertEquals(3, screen.upAdapter.getCount());
		screen.findViewById(R.id.btn_start_choose).performClick();
		assertEquals(string(R.string.add_condition_first), lastToast());

		// 出现上涨信号 into "any", then 资金流入 of the trend tab into "all"
		screen.inLeftColumn = true;
		// With inLeftColumn set, onDrop(0, 0) puts the signal tab's first condition into the any
		// column.
		screen.dropListener.onDrop(0, 0);
		// Switching to the second tab refills upAdapter, so index 1 now names a condition of the
		// trend group.
		screen.tabContainer.getChildAt(1).performClick();
		assertEquals("资金流入", screen.upAdapter.getCondition(1).label);
		screen.inMiddleColumn = true;
		screen.dropListener.onDrop(1, 1);
		assertEquals(2, screen.upAdapter.getCount());
		screen.findViewById(R.id.btn_start_choose).performClick();
		final StockChooseResultAct result = (StockChooseResultAct) follow(screen);
		final ListView list = (ListView) result.findViewById(R.id.act_list_list);
		waitFor("the stocks", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		assertTrue(visibleText(list.getAdapter().getView(1, null, list)).contains("600104"));
		// The where clause may appear URL-encoded or raw, so both counts are summed: exactly one
		// request must join the s10140 and s40016 conditions.
		assertEquals(1, requestsWith("x+like+%27%25s10140%25%27%29+and+%28x+like+%27%25s40016") + requestsWith("x like '%s10140%') and (x like '%s40016"));
	}
}
