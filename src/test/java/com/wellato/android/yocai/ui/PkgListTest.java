/*
 * Starts the package list with no extras and checks its paging against the server's cj packages.
 * The first page shows ten packs plus a last row, and clicking the pack at row 1 opens
 * pack_content with that pack. Clicking the last row then loads the next page.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.HomeItemInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The package list (5001, category cj): a page at a time; a package opens pack_content. */
public class PkgListTest extends AppTestCase {

	@Test
	public void listsThePackagesPagesAndOpensOne() {
		final PkgListtAct screen = (PkgListtAct) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), PkgListtAct.class));
		final List<Map<String, String>> packs = server.data().where("packages", "category", "cj");
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		waitFor("the first page", new Condition() {
			public boolean holds() {
				// The adapter can still be null before the first answer arrives, hence the null
				// check; eleven rows are ten packs plus the row that loads more.
				return list.getAdapter() != null && list.getAdapter().getCount() == 11;
			}
		});
		final ListAdapter adapter = list.getAdapter();
		assertTrue(server.requests().get(0).contains("code=5001&code=cj&"));
		list.performItemClick(adapter.getView(1, null, null), 1, 1);
		final Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.pack_content", open.getAction());
		assertEquals(packs.get(1).get("name"), ((HomeItemInfo) open.getSerializableExtra("pack_item")).name);
		// Row 10, past the ten packs, is the load-more row; clicking it asks for the next page.
		adapter.getView(10, null, null).performClick();
		waitFor("the second page", new Condition() {
			public boolean holds() {
				// The second page replaces the first and again ends in the extra row: with 15
				// packs the count is 15 - 10 + 1 = 6.
				return adapter.getCount() == packs.size() - 10 + 1;
			}
		});
		// Row 0 now shows the eleventh pack (index 10), which shows the new page replaced the old
		// one rather than being appended.
		assertEquals(packs.get(10).get("name"), visibleText(adapter.getView(0, null, null)).trim());
	}
}
