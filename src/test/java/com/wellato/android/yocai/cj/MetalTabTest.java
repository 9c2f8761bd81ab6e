/*
 * Checks MetalTabAct's tab host through Robolectric shadows. The current tab is tagged
 * quick_search, yet its content intent starts MetalListAct. The get_item tab is labelled with the
 * posts string and starts a quick-search item screen whose request Message carries its sid, and
 * starting it must send a request with that sid.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Message;
import android.widget.TabHost;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;

/** The varieties tabs: the home's metals first, then the news and posts quick searches (5003 by sid). */
public class MetalTabTest extends AppTestCase {

	@Test
	public void theTabsOpenTheMetalsAndTheSearchesOfTheirSids() {
		final MetalTabAct tabs = start(MetalTabAct.class, new Intent(RuntimeEnvironment.getApplication(), MetalTabAct.class));
		final ShadowTabHost host = Shadows.shadowOf((TabHost) tabs.findViewById(android.R.id.tabhost));
		assertEquals("quick_search", host.getCurrentTabSpec().getTag());
		// A tab's content is an intent, so starting it is how the test learns which screen it
		// opens.
		assertEquals(MetalListAct.class, startFromIntent(Shadows.shadowOf(host.getSpecByTag("quick_search")).getContentAsIntent()).getClass());
		final TabHost.TabSpec posts = host.getSpecByTag("get_item");
		assertEquals(string(R.string.exchange_tiezi), visibleText(Shadows.shadowOf(posts).getIndicatorAsView()).trim());
		final Intent search = Shadows.shadowOf(posts).getContentAsIntent();
		assertEquals("com.wellato.android.yocai.ui.QuickSearchItemAct", startFromIntent(search).getClass().getName());
		// RequestParams reads the sid back out of the Message passed as the "request" extra.
		assertEquals("scj00081", RequestParams.getString("sid", (Message) search.getParcelableExtra("request")));
		waitFor("the posts search", new Condition() {
			public boolean holds() {
				return requestsWith("sid=scj00081") > 0;
			}
		});
	}
}
