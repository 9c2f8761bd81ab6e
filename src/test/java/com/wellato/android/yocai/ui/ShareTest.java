/*
 * Registers a share target with Robolectric's package manager, then starts ShareActivity with a
 * news item. It checks that the screen lists only that target, sends the item's text to it and
 * then finishes.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.data2.NewsItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The share list (ShareActivity, pack_item): lists the apps that take the text and sends it to the chosen one. */
public class ShareTest extends AppTestCase {

	@Test
	public void listsTheTargetsAndSendsTheItem() {
		// The package and class names give the sent intent its component, and nonLocalizedLabel is
		// the label the row shows.
		final ResolveInfo notes = new ResolveInfo();
		notes.activityInfo = new ActivityInfo();
		notes.activityInfo.packageName = "com.example.notes";
		notes.activityInfo.name = "com.example.notes.Share";
		notes.nonLocalizedLabel = "便签";
		// The target is registered for ACTION_SEND with text/plain; the list counting 1 shows that
		// the screen queries with that intent.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
		// CollectTest's helper builds the item; source is set so the text puts it in brackets
		// after the title.
		final NewsItem item = CollectTest.news("10031801", "央行的货币政策的最新解读", "xw");
		item.source = "股票资讯";
		final ShareActivity screen = start(ShareActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("pack_item", item));
		final ListView list = screen.getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("便签", visibleText(list.getAdapter().getView(0, null, list)).trim());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Intent sent = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.example.notes.Share", sent.getComponent().getClassName());
		// startsWith leaves the rest of the shared text unchecked.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("央行的货币政策的最新解读（股票资讯）"));
		assertTrue(screen.isFinishing());
	}
}
