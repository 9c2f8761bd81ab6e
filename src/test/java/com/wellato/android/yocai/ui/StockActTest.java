/*
 * Opens the stock screen in two ways and checks the quote it shows. One way passes a stock menu
 * item under "key", the other passes an action with code and name extras. With the menu item, the
 * test also checks the first news row, the weekly chart tab and the chart's browse intent. It then
 * checks that the weibo tab, with no account signed in, sends the user to the account screen. Each
 * check waits until the loaded quote has filled the high-price field.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.StockMenuItem;
import com.wellato.android.yocai.weibo.ui.AccountManagerAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stock screen as a stock menu item opens it ("key"): quote (1011, /list=), news (5109) and the chart tabs. */
public class StockActTest extends AppTestCase {

	@Test
	public void showsTheQuoteAndNewsAndSwitchesTheChart() {
		// Code, name and type are the fields of the menu item that the screen reads; the expected
		// name label and chart URL are both built from this code.
		StockMenuItem item = new StockMenuItem();
		item.code = "600101";
		item.name = "甲钢股份";
		item.type = "stock1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockAct.class);
		intent.putExtra("key", item);
		final StockAct screen = start(StockAct.class, intent);
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The quote and the news arrive separately, so both the high field and a non-empty list
		// adapter are awaited before anything is asserted.
		waitFor("the quote and the news", new Condition() {
			public boolean holds() {
				return ((TextView) screen.findViewById(R.id.act_stock_hight)).getText().length() > 0
						&& list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		assertEquals("甲钢股份(600101)", ((TextView) screen.findViewById(R.id.act_stock_name)).getText().toString());
		// The rate button packs price and percentage change into one text, split by a newline:
		// "13.34" then "-3.05%".
		assertEquals("13.34\n-3.05%", ((Button) screen.findViewById(R.id.act_stock_button_rate)).getText().toString());
		assertEquals("13.98", ((TextView) screen.findViewById(R.id.act_stock_hight)).getText().toString());
		assertEquals("甲钢股份公告14", ((NewsItem) list.getAdapter().getItem(0)).title);

		// After the week tab is checked, the chart image carries its weekly chart URL as a tag.
		// Clicking the image starts an activity whose "url" extra is the same string, so the tag
		// is what gets opened.
		screen.findViewById(R.id.act_stock_button_week).performClick();
		assertTrue(((CheckedTextView) screen.findViewById(R.id.act_stock_button_week)).isChecked());
		assertEquals("http://image.sinajs.cn/newchart/weekly/n/600101.gif", screen.findViewById(R.id.act_stock_imageView).getTag());
		screen.findViewById(R.id.act_stock_imageView).performClick();
		Intent browse = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("http://image.sinajs.cn/newchart/weekly/n/600101.gif", browse.getStringExtra("url"));

		// weibo tab with no weibo account signed in: the Sina account screen opens, the news tab stays checked
		screen.findViewById(R.id.act_stock_button_wb).performClick();
		Intent account = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(AccountManagerAct.class.getName(), account.getComponent().getClassName());
		assertTrue(account.getBooleanExtra("sina", false));
		assertTrue(((CheckedTextView) screen.findViewById(R.id.act_stock_button_news)).isChecked());
	}

	@Test
	public void showsTheFullQuoteWhenOpenedByCodeAndNameOnly() {
		// This path has no menu item: the action plus the fullCode and name extras must be enough
		// to load the same quote, down to the same rate text and high price.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockAct.class);
		intent.setAction("com.wellato.android.yocai.ACTION_OPEN_STOCK");
		intent.putExtra("fullCode", "600101");
		intent.putExtra("name", "甲钢股份");
		final StockAct screen = start(StockAct.class, intent);
		waitFor("the quote", new Condition() {
			public boolean holds() {
				return ((TextView) screen.findViewById(R.id.act_stock_hight)).getText().length() > 0;
			}
		});
		assertEquals("13.34\n-3.05%", ((Button) screen.findViewById(R.id.act_stock_button_rate)).getText().toString());
		assertEquals("13.98", ((TextView) screen.findViewById(R.id.act_stock_hight)).getText().toString());
	}
}
