/*
 * Starts AnnouncePage, waits until it lists as many rows as the server's announces table, checks
 * that row 2 shows its title, and taps the first row to get the view intent for its link.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The announcements (5026): listed from the server; tapping a web announcement opens its link. */
public class AnnouncePageTest extends AppTestCase {

	@Test
	public void listsTheAnnouncementsAndOpensALink() {
		final AnnouncePage page = (AnnouncePage) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), AnnouncePage.class));
		final List<Map<String, String>> announces = server.table("announces");
		final ListView list = (ListView) page.findViewById(android.R.id.list);
		// The count must equal the table's size exactly, so every server row is listed once.
		waitFor("the announcements", new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == announces.size();
			}
		});
		final String text = visibleText(list.getAdapter().getView(2, null, null));
		assertTrue(text, text.contains(announces.get(2).get("title")));
		// the first one's url has no scheme: http:// is put before it
		list.performItemClick(list.getAdapter().getView(0, null, null), 0, 0);
		final Intent view = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link is opened with ACTION_VIEW on the parsed URI.
		assertEquals(Uri.parse("http://" + announces.get(0).get("url")), view.getData());
	}
}
