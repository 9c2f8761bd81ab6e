/*
 * Checks the recommended-reading list against the server's news rows flagged recommend=1. The
 * first page shows the newest ten plus a row that loads more. Clicking that row fetches the rest,
 * continuing from the tenth item's urlNumber.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Recommended reading (5011): ten at a time, the next page after the last item shown. */
public class RecommentReadTest extends AppTestCase {

	@Test
	public void listsTheRecommendedItemsAndPages() {
		final RecommentReadAct screen = (RecommentReadAct) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), RecommentReadAct.class));
		final List<Map<String, String>> recommended = server.data().where("news", "recommend", "1");
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		// The adapter is taken once before the wait, so this screen has it in place at creation
		// and only fills it later.
		final ListAdapter adapter = list.getAdapter();
		waitFor("the first page", new Condition() {
			public boolean holds() {
				return adapter.getCount() == 11;
			}
		});
		// newest first: the table lists them oldest first
		final Map<String, String> newest = recommended.get(recommended.size() - 1);
		assertEquals(newest.get("title"), visibleText(adapter.getView(0, null, null)).trim());
		adapter.getView(10, null, null).performClick();
		waitFor("the second page", new Condition() {
			public boolean holds() {
				// After the second page the count equals all recommended rows with no extra row,
				// so the pages are appended and the last page drops the load-more row.
				return adapter.getCount() == recommended.size();
			}
		});
		// The tenth newest row sits at size - 10 in the oldest-first table; its urlNumber is what
		// the second request sends to continue after it.
		final String tenth = recommended.get(recommended.size() - 10).get("urlNumber");
		// The full request list is the failure message, so a mismatch shows what was actually
		// sent.
		assertTrue(server.requests().toString(), server.requests().get(1).contains("urlnumber=" + tenth));
		// The oldest row, first in the table, ends up last in the list.
		assertEquals(recommended.get(0).get("title"), visibleText(adapter.getView(recommended.size() - 1, null, null)).trim());
	}
}
