/*
 * Drives a pack's search bar from PackContentAct, reusing PackContentTest's helpers to host the
 * embedded screens and to build the pack's intent. The keyword is first left empty to reach the
 * refusal toast, then set, and follow() moves to the screen the search started. That screen's list
 * is checked and one match is clicked to open the detail screen.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A pack's search (PackContentAct → quick_search, 5007): an empty keyword is refused; a keyword lists the matches. */
public class QuickSearchTest extends AppTestCase {

	@Test
	public void searchesThePackAndOpensAMatch() {
		PackContentTest.hostEmbeddedScreens();
		final PackContentAct pack = (PackContentAct) startFromIntent(PackContentTest.packIntent("p002", "股市要闻"));
		// The search button is used only after the pack's tabs have loaded into items.
		waitFor("the tabs", new Condition() {
			public boolean holds() {
				return pack.items != null;
			}
		});
		pack.findViewById(R.id.title_button_search).performClick();
		// Enter with no text starts no search; only the toast appears, which lastToast reads.
		pack.findViewById(R.id.search_bar_enter).performClick();
		assertEquals(string(R.string.enter_search_keyword), lastToast());

		((EditText) pack.findViewById(R.id.search_bar_text)).setText("观察");
		pack.findViewById(R.id.search_bar_enter).performClick();
		final Activity screen = follow(pack);
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor("the matches", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null;
			}
		});
		// The like parameter is matched in its URL-encoded form and must have been sent exactly
		// once.
		assertTrue(requestsWith("like=title+like+%27%25%E8%A7%82%E5%AF%9F%25%27") == 1);
		final ListAdapter adapter = list.getAdapter();
		assertEquals("有色金属库存观察", visibleText(adapter.getView(0, null, list)).trim());
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		final Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.detail", open.getAction());
		// The detail intent carries the clicked position as index and the whole match list, so the
		// list holds at least the two rows shown.
		assertEquals(1, open.getIntExtra("index", -1));
		assertTrue(((ArrayList<?>) open.getSerializableExtra("detail")).size() >= 2);
	}
}
