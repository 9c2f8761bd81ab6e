/*
 * Runs the update service synchronously on two batches of daily metas for one stock, and checks
 * the stored count and the oldest day kept after each batch.
 */
package com.wellato.android.yocai.cj.control;

import android.content.Intent;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.util.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The local store update: a batch of daily analyses is stored, and the store keeps the newest 360 days. */
public class StockInfoUpdateTest extends AppTestCase {

	/**
	 * Builds days consecutive metas for 600101 with dtype 0 and cdate counting up from fromDay,
	 * and has the intent service handle them at once through handleIntent.
	 */
	private void update(int fromDay, int days) {
		final ArrayList<StockMeta> batch = new ArrayList<StockMeta>();
		for (int i = 0; i < days; i++) {
			final StockMeta meta = new StockMeta();
			meta.code = "600101";
			meta.dtype = 0;
			meta.cdate = fromDay + i;
			batch.add(meta);
		}
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockInfoUpdateService.class).putExtra("data", batch);
		Robolectric.buildIntentService(StockInfoUpdateService.class, intent).create().handleIntent();
	}

	@Test
	public void storesTheBatchAndTrimsTheDailyHistoryTo360() {
		final DataManager store = DataManager.getInstance(RuntimeEnvironment.getApplication());
		update(20100000, 50);
		assertEquals(50, store.countMetas("600101", "0"));
		// 50 plus 340 gives 390 days; trimming to 360 drops the 30 oldest, 20100000 to 20100029,
		// so the first day kept is 20100030.
		update(20100050, 340);
		assertEquals(360, store.countMetas("600101", "0"));
		assertEquals(20100030, store.getMeta("600101", "0").cdate);
	}
}
