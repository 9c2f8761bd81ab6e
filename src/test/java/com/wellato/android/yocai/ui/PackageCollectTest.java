/*
 * Checks the collected-packs screen under Robolectric. A pack is put into the CollectManager
 * singleton before the activity starts, and the test waits until the list shows it. It then clicks
 * the pack row and reads the recorded intent, and finally presses the bar's add button and checks
 * the category box and the button label.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.network.CollectManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Collected packs (PackageCollectAct): the packs collected by 2002 under a header; one opens pack_content; add shows the categories. */
public class PackageCollectTest extends AppTestCase {

	@Test
	public void listsTheCollectedPacksAndOpensOne() {
		final HomeItemInfo pack = new HomeItemInfo();
		pack.id = "p001";
		pack.name = "宏观经济";
		// The pack goes into the shared singleton before the screen starts, so the screen finds it
		// when it loads its list.
		CollectManager.getInstance().addPack(pack);
		final PackageCollectAct screen = start(PackageCollectAct.class, new Intent(RuntimeEnvironment.getApplication(), PackageCollectAct.class));
		final ListView list = (ListView) screen.findViewById(R.id.home_add_content_list);
		waitFor("the collection", new Condition() {
			public boolean holds() {
				// One collected pack gives a count of two: the count includes the header row, so
				// the pack sits at position 1.
				return list.getAdapter().getCount() == 2;
			}
		});
		assertEquals("宏观经济", visibleText(list.getAdapter().getView(1, null, list)).trim());
		// performItemClick with position and id 1 drives the list's item listener as a tap on that
		// row would.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// getNextStartedActivity takes the intent the click recorded; the pack travels in it as a
		// Serializable extra, so only its id is compared.
		final Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.pack_content", open.getAction());
		assertEquals("p001", ((HomeItemInfo) open.getSerializableExtra("pack_item")).id);

		// The add button both opens the category box and relabels itself with the return text;
		// both are checked right after the click, with no wait.
		screen.findViewById(R.id.item_bar_add).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.home_add_market_category_box).getVisibility());
		assertEquals(string(R.string.return_back), ((TextView) screen.findViewById(R.id.item_bar_add_text)).getText().toString());
	}
}
