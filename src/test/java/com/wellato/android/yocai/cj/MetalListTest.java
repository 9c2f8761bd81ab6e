/*
 * Runs the metal list end to end. The empty list hides the delete button, and add opens an add
 * screen whose offered rows are added to the home. HomeManager is then polled until type 11 holds
 * both. A fresh list then shows them newest first and opens one in the content screen.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.model.HomeItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The metals of the home (local 2027, type 11), newest first; a metal opens its content, add opens the add screen. */
public class MetalListTest extends AppTestCase {

	@Test
	public void listsTheHomesMetalsAndOpensOne() {
		final Activity screen = startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.metal_list"));
		waitForList(screen, 0);
		// With no metals on the home there is nothing to delete, so the delete button is gone.
		assertEquals(View.GONE, screen.findViewById(R.id.item_bar_del).getVisibility());
		screen.findViewById(R.id.item_bar_add).performClick();
		final Activity add = follow(screen);
		final ListAdapter offered = waitForList(add, 2);
		final ListView offer = (ListView) add.findViewById(R.id.act_list_list);
		// Each offered row's add button is clicked on a freshly inflated row view. Adding runs
		// asynchronously, hence the wait on HomeManager below.
		offered.getView(0, null, offer).findViewById(R.id.item_home_add_result_add).performClick();
		offered.getView(1, null, offer).findViewById(R.id.item_home_add_result_add).performClick();
		waitFor("the metals on the home", new Condition() {
			public boolean holds() {
				// getItems can return null before anything is stored, so it is null-checked before
				// size is read.
				return HomeManager.getInstance().getItems(11) != null && HomeManager.getInstance().getItems(11).size() == 2;
			}
		});
		// A new list instance is started so it reads the updated home items; newest first puts
		// 白银9999 at row 0, and delete is now shown.
		final Activity list = startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.metal_list"));
		final ListAdapter rows = waitForList(list, 2);
		assertEquals("白银9999", ((HomeItem) rows.getItem(0)).name);
		assertEquals(View.VISIBLE, list.findViewById(R.id.item_bar_del).getVisibility());
		final ListView view = (ListView) list.findViewById(R.id.act_list_list);
		view.performItemClick(rows.getView(0, null, view), 0, 0);
		final Intent open = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.cj_content", open.getAction());
		assertEquals(ContentType.metal, open.getSerializableExtra("TYPE"));
		// The started intent carries TYPE metal and the row's full code in the MenuItem2.
		assertEquals("AG9999", ((MenuItem2) open.getSerializableExtra("data")).fullCode);
	}
}
