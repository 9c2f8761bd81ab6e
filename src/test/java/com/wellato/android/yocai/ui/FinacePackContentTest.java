/*
 * Opens finance pack p001 with embedded screens hosted. It waits until the current child activity
 * is an ItemListAct with an adapter. It then checks the two tab labels, taps the second and
 * expects one request with its sid. Collecting the pack must show the collected toast and mark
 * p001 as collected in CollectManager.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.CollectManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A finance pack (FinacePackContentAct, name/id): its tabs (5016) as labels, a label's news (5003), collect (2002). */
public class FinacePackContentTest extends AppTestCase {

	@Test
	public void tabsSwitchTheNewsAndThePackIsCollected() {
		// This is called before start because the tab contents run as child activities of this
		// screen.
		PackContentTest.hostEmbeddedScreens();
		final FinacePackContentAct screen = start(FinacePackContentAct.class,
				new Intent(RuntimeEnvironment.getApplication(), FinacePackContentAct.class).putExtra("name", "宏观经济").putExtra("id", "p001"));
		waitFor("the first tab's news", new Condition() {
			public boolean holds() {
				final Activity child = screen.getLocalActivityManager().getCurrentActivity();
				return child instanceof ItemListAct && ((ItemListAct) child).listAdapter != null;
			}
		});
		final ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.scrollview_layout);
		assertEquals(2, tabs.getChildCount());
		assertEquals("政策解读", visibleText(tabs.getChildAt(1)).trim());
		// The tap is made on the label view itself, which switches the list to that tab's news.
		tabs.getChildAt(1).performClick();
		waitFor("the second tab's news", new Condition() {
			public boolean holds() {
				return requestsWith("sid=scj00002") == 1;
			}
		});

		screen.findViewById(R.id.title_button_collect).performClick();
		waitForToast(string(R.string.have_collected));
		assertTrue(CollectManager.getInstance().isCollected("p001"));
	}
}
