/*
 * Covers two ways into stock picking that both end on StockChooseResultAct: the signal list, where
 * a checked signal is sent when a row is tapped, and the smart choice with its paired checkboxes.
 * Both wait first for the title to carry the data's update date; each search is then followed to
 * the result screen, and waitForResults polls that screen's list until it holds the given number
 * of rows.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stock picking: the signal list and the smart choice, their conditions sent to 5160 and the stocks listed. */
public class StockPickingTest extends AppTestCase {

	/**
	 * Compares the whole title, so it passes only once the update date has been appended.
	 */
	private void waitForTitle(final TextView title, final String text) {
		waitFor("the update time", new Condition() {
			public boolean holds() {
				return text.equals(title.getText().toString());
			}
		});
	}

	/**
	 * Waits for an exact count, so an adapter that is still empty or holds another count does not
	 * pass.
	 */
	private ListAdapter waitForResults(final StockChooseResultAct result, final int rows) {
		final ListView list = (ListView) result.findViewById(R.id.act_list_list);
		waitFor(rows + " results", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		return list.getAdapter();
	}

	@Test
	public void signalListSendsTheChosenSignalAndListsTheStocks() {
		final StockChooseListAct screen = start(StockChooseListAct.class, new Intent(RuntimeEnvironment.getApplication(),
				StockChooseListAct.class).putExtra("TYPE", 0).putExtra("key", "智能选股"));
		waitForTitle((TextView) screen.findViewById(R.id.act_homeadd_title), "智能选股(2015-01-12更新)");
		((CheckBox) screen.findViewById(R.id.act_stock_checkBox01)).setChecked(true);
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Tapping the first row while checkbox 01 is checked starts the result screen named after
		// that signal.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final StockChooseResultAct result = (StockChooseResultAct) follow(screen);
		assertEquals("出现上涨信号股票 选股结果", ((TextView) result.findViewById(R.id.act_homeadd_title)).getText().toString());
		// 600101 and 600104 show s10140 on the day list of 2015-01-12
		final ListAdapter stocks = waitForResults(result, 2);
		assertTrue(visibleText(stocks.getView(0, null, null)).contains("600101"));
		assertTrue(visibleText(stocks.getView(1, null, null)).contains("600104"));
		// A single 5160 request shows that both stocks came from one query.
		assertEquals(1, requestsWith("code=5160"));
	}

	@Test
	public void smartChoiceKeepsOnePerPairAndReportsNoMatch() {
		final StockAutoChooseAct screen = start(StockAutoChooseAct.class, new Intent(RuntimeEnvironment.getApplication(),
				StockAutoChooseAct.class).putExtra("TYPE", 0).putExtra("key", "智能选股"));
		waitForTitle((TextView) screen.findViewById(R.id.act_homeadd_title), "智能选股(2015-01-12更新)");
		final CheckBox rise = (CheckBox) screen.findViewById(R.id.cb_profits_rise);
		final CheckBox fall = (CheckBox) screen.findViewById(R.id.cb_profits_decrease);
		// Checking rise after fall unchecks fall: the profits pair keeps only one of its two
		// checked.
		fall.setChecked(true);
		rise.setChecked(true);
		assertFalse(fall.isChecked());
		screen.findViewById(R.id.btn_search).performClick();
		// trend, clear market, profits rising: only 600101
		final ListAdapter stocks = waitForResults((StockChooseResultAct) follow(screen), 1);
		assertTrue(visibleText(stocks.getView(0, null, null)).contains("甲钢股份"));

		((CheckBox) screen.findViewById(R.id.cb_revaluation_high)).setChecked(true);
		// Adding the high revaluation condition on the same screen leaves no stock matching, which
		// the result screen reports with a toast instead of rows.
		screen.findViewById(R.id.btn_search).performClick();
		// The started result screen must still be run, as it is the one that shows the toast.
		follow(screen);
		waitForToast(string(R.string.stock_choose_result_null));
	}
}
