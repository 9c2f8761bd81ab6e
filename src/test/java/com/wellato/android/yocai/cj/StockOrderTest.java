/*
 * Checks the wave-range ranking in both directions and the error toast when the server is down.
 * first() polls the shared ListView until the top StockItem has the expected code and returns its
 * name, so one helper serves both the first load and the load after the sort tap.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.StockItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The rankings by wave range: falling first, then rising after a tap; a failure is reported. */
public class StockOrderTest extends AppTestCase {

	private String first(final ListView list, final String code) {
		waitFor("the ranking led by " + code, new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && code.equals(((StockItem) list.getAdapter().getItem(0)).code);
			}
		});
		return ((StockItem) list.getAdapter().getItem(0)).name;
	}

	@Test
	public void ranksByWaveRangeBothWays() {
		final StockOrderAct screen = start(StockOrderAct.class, new Intent(RuntimeEnvironment.getApplication(), StockOrderAct.class));
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		// wave_range = (i % 7) - 3: the largest (3.00) first is 600206
		assertEquals("订单股6", first(list, "600206"));
		assertEquals(20, list.getAdapter().getCount());
		screen.findViewById(R.id.act_order_infor2).performClick();
		// After the tap the order flips: with wave_range = (i % 7) - 3, i = 7 gives the smallest
		// value, -3.00, so 600207 leads.
		assertEquals("订单股7", first(list, "600207"));
	}

	@Test
	public void aFailedRankingSaysSo() {
		// Stopping the server before the screen starts makes its first request fail, which must
		// show the network error toast.
		server.stop();
		start(StockOrderAct.class, new Intent(RuntimeEnvironment.getApplication(), StockOrderAct.class));
		waitForToast(string(R.string.network_error));
	}
}
