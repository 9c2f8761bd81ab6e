/*
 * Opens the custom-pack editor through its intent action, in edit mode, with pack c1 that has no
 * items. It waits for the six category items and checks that exactly one request for that
 * category's first page was made. It also checks that OK with nothing picked shows the prompt
 * toast. It then searches a keyword, picks the second of the two matches and saves, polling
 * CustomPackStore until it holds a pack.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CustomPack;
import com.wellato.android.yocai.network.CustomPackStore;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** Editing a custom pack (custom_edit_pack): the category's items (5021), a keyword search, none picked is refused, the picks are saved (2015). */
public class CustomUrlTest extends AppTestCase {

	@Test
	public void picksItemsAndSavesThePack() {
		final CustomPack pack = new CustomPack();
		pack.id = "c1";
		pack.name = "我的资讯包";
		// The pack starts with no items, so nothing is picked and the first OK is refused.
		pack.d = new ArrayList();
		final CustomUrlAct screen = (CustomUrlAct) startFromIntent(new Intent("com.wellato.android.yocai.custom_edit_pack")
				.putExtra("edit", 1).putExtra("custom_pack", pack));
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor("the category's items", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 6;
			}
		});
		// The query is URL-encoded, so the expected string must match the encoded form character
		// for character.
		assertEquals(1, requestsWith("like=category_code%3D%27gp%27+and+section_type+%3D+%27xw%27&page=1"));
		screen.findViewById(R.id.item_button_ok).performClick();
		assertEquals(string(R.string.add_custom_package_prompt), lastToast());

		screen.findViewById(R.id.title_custom_package_url_search).performClick();
		((EditText) screen.findViewById(R.id.act_custom_url_text)).setText("大盘");
		screen.findViewById(R.id.act_custom_url_search).performClick();
		waitFor("the matches", new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() == 2;
			}
		});
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		screen.findViewById(R.id.item_button_ok).performClick();
		waitFor("the saved pack", new Condition() {
			public boolean holds() {
				// The pack is saved off the main thread, so the store is polled instead of being
				// read right after the click.
				return !CustomPackStore.load().isEmpty();
			}
		});
		final CustomPack saved = CustomPackStore.load().get(0);
		assertEquals("c1", saved.id);
		// Only the single row tapped is saved, and the pack keeps its id c1.
		assertEquals(1, saved.d.size());
		assertEquals("两市融资余额回升", visibleText(list.getAdapter().getView(1, null, list)).trim());
	}
}
