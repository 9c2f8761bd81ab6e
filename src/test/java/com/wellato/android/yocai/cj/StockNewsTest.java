/*
 * Opens the stock news screen through its implicit action with a MenuItem2 extra, whose type
 * chooses between a listed stock and a metal. For a stock it checks the first news page, then the
 * company and shareholder tabs, which refill the same info layout; for a metal it opens the daily
 * positions and follows one day into its own screen. waitForLoaded treats the progress bar turning
 * GONE as the end of a load, so each tab click is followed by it before any text is read.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A stock's news and facts (action stock_news, menu as ContentAct puts it); a metal's positions. */
public class StockNewsTest extends AppTestCase {

	/**
	 * Only type differs between the two tests: gegu for a stock, metal for a metal.
	 */
	private StockNewsAct open(String code, String name, String type) {
		final MenuItem2 menu = new MenuItem2();
		menu.code = code;
		menu.name = name;
		menu.type = type;
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.stock_news");
		intent.putExtra("menu", menu);
		return (StockNewsAct) startFromIntent(intent);
	}

	/**
	 * Keys on the progress bar alone; a load that leaves the bar shown keeps this wait from
	 * succeeding.
	 */
	private void waitForLoaded(final StockNewsAct screen) {
		waitFor("the page", new Condition() {
			public boolean holds() {
				return screen.findViewById(R.id.act_list_progressbar).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void listsTheStockNewsAndShowsItsCompanyAndShareholders() {
		final StockNewsAct screen = open("600101", "甲钢股份", "gegu");
		waitForLoaded(screen);
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		// 10 items and the "next page" row
		assertEquals(11, list.getAdapter().getCount());
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("甲钢股份公告14"));
		screen.findViewById(R.id.textview03).performClick();
		waitForLoaded(screen);
		// Both tabs write into this one layout, so its text is read again after each load.
		String info = visibleText(screen.findViewById(R.id.act_stock_infro_layout));
		assertTrue(info, info.startsWith("公司名称:甲钢股份有限公司\n英文名称:Jiagang Steel Co.,Ltd."));
		screen.findViewById(R.id.textview06).performClick();
		waitForLoaded(screen);
		info = visibleText(screen.findViewById(R.id.act_stock_infro_layout));
		assertTrue(info, info.startsWith("股东名称:甲钢集团\n持股数(万):52000"));
	}

	@Test
	public void aMetalShowsItsDailyPositionsAndOpensOneDay() {
		final StockNewsAct screen = open("AU9999", "黄金9999", "metal");
		// The metal check bar is shown for the menu type metal.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.act_stock_item_mcheck).getVisibility());
		screen.findViewById(R.id.textviewm2).performClick();
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor("the positions", new Condition() {
			public boolean holds() {
				// The positions count as loaded only when the list's adapter is a DateListAdapter.
				return list.getAdapter() instanceof DateListAdapter;
			}
		});
		assertEquals(10, list.getAdapter().getCount());
		// Position 0 is the first listed day; it opens in StockNewsEftAct.
		list.performItemClick(null, 0, 0);
		final StockNewsEftAct day = (StockNewsEftAct) follow(screen);
		final String text = visibleText(day.findViewById(R.id.act_stock_infro_layout));
		// The net position is shown twice, in ounces and in tonnes.
		assertTrue(text, text.startsWith("交易日期:20141215\n净持仓量:25015000盎司\n净持仓量:787.50吨"));
	}
}
