/*
 * Seeds the server's news table with three articles over two sids, opens the K-line school and
 * checks each tab's list and the intent that opens an article. The rows are added before the
 * screen starts so its first load can return them; waitForRows then polls the shared ListView
 * until its first item has the expected title.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The K-line school: two tabs of articles (5003 sid syc20001 / syc20002, type kt); an article opens in the detail screen. */
public class StockKlineTest extends AppTestCase {

	/**
	 * Adds one news row of type kt; its sid decides which tab lists it.
	 */
	private void article(String urlNumber, String sid, String title) {
		final Map<String, String> row = server.data().addRow("news");
		row.put("urlNumber", urlNumber);
		row.put("sid", sid);
		row.put("type", "kt");
		row.put("title", title);
	}

	/**
	 * Returns the adapter only once its first item has the given title, which tells the two tabs'
	 * loads apart, since both fill the same ListView.
	 */
	private ListAdapter waitForRows(final ListView list, final String first) {
		waitFor("the articles led by " + first, new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && !list.getAdapter().isEmpty()
						&& first.equals(((NewsItem) list.getAdapter().getItem(0)).title);
			}
		});
		return list.getAdapter();
	}

	@Test
	public void eachTabListsItsArticlesAndOneOpens() {
		article("90001", "syc20001", "K线入门");
		article("90002", "syc20001", "均线用法");
		article("90003", "syc20002", "常见问题一");
		final StockKlineAct school = start(StockKlineAct.class, new Intent(RuntimeEnvironment.getApplication(), StockKlineAct.class));
		final ListView list = (ListView) school.findViewById(android.R.id.list);
		// The list starts with 均线用法 although it was added second, so the click at position 1 lands
		// on K线入门.
		final ListAdapter rows = waitForRows(list, "均线用法");
		list.performItemClick(rows.getView(1, null, list), 1, 1);
		final Intent detail = Shadows.shadowOf(school).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.detail", detail.getAction());
		assertEquals(1, detail.getIntExtra("index", -1));
		// The detail screen receives the whole tab's list, the two syc20001 articles, together
		// with the tapped index.
		assertEquals(2, ((ArrayList) detail.getSerializableExtra("detail")).size());
		school.findViewById(R.id.title_question_ask).performClick();
		// The second tab holds one article; the - 1 discounts the extra row the adapter counts
		// beyond the articles.
		assertEquals(1, waitForRows(list, "常见问题一").getCount() - 1);
	}
}
