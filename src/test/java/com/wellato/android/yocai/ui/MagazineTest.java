/*
 * Opens MagazineAct and checks that the category spinner mirrors, in order, the server's
 * "cj_menus" rows whose fcode is "weibo". Changing the selection must then replace the list's
 * magazines with those of the newly chosen category.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The weibo magazine: the first 5101 answer fills the category spinner; a category lists its magazines. */
public class MagazineTest extends AppTestCase {

	@Test
	public void categoriesThenTheMagazinesOfTheChosenOne() {
		final MagazineAct screen = start(MagazineAct.class, new Intent(RuntimeEnvironment.getApplication(), MagazineAct.class));
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		waitFor("the first category's magazines", new Condition() {
			public boolean holds() {
				// The adapter can be set before its rows arrive, so the wait needs both the
				// adapter and the first category's text.
				return list.getAdapter() != null && visibleText(list).contains("宏观数据");
			}
		});
		final Spinner spinner = (Spinner) screen.findViewById(R.id.list_spinner);
		assertEquals(server.data().where("cj_menus", "fcode", "weibo").size(), spinner.getCount());
		// Position 1 of the spinner is compared with the second weibo row of the server's table.
		assertEquals(server.data().where("cj_menus", "fcode", "weibo").get(1).get("name"), spinner.getItemAtPosition(1));

		spinner.setSelection(1);
		// The wait also needs the first category's text to have left the list, so rows left over
		// from the first category fail it.
		waitFor("the second category's magazines", new Condition() {
			public boolean holds() {
				return visibleText(list).contains("涨停复盘") && !visibleText(list).contains("宏观数据");
			}
		});
	}
}
