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

	private static void addMetal(String code, String name) {
		final HomeItem item = new HomeItem();
		item.id = code;
		item.code = code;
		item.name = name;
		item.type = 11;
		item.intent = new Intent().putExtra("fullCode", "SGE." + code);
		HomeManager.getInstance(RuntimeEnvironment.getApplication()).updateItem(item);
	}

	@Test
	public void listsTheHomesMetalsAndOpensOne() {
		final Activity screen = startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.metal_list"));
		waitForList(screen, 0);
		assertEquals(View.GONE, screen.findViewById(R.id.item_bar_del).getVisibility());
		addMetal("AU9999", "黄金9999");
		addMetal("AG9999", "白银9999");
		final Activity list = startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.metal_list"));
		final ListAdapter rows = waitForList(list, 2);
		assertEquals("白银9999", ((HomeItem) rows.getItem(0)).name);
		assertEquals(View.VISIBLE, list.findViewById(R.id.item_bar_del).getVisibility());
		final ListView view = (ListView) list.findViewById(R.id.act_list_list);
		view.performItemClick(rows.getView(0, null, view), 0, 0);
		final Intent open = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.cj_content", open.getAction());
		assertEquals(ContentType.metal, open.getSerializableExtra("TYPE"));
		assertEquals("SGE.AG9999", ((MenuItem2) open.getSerializableExtra("data")).fullCode);
		list.findViewById(R.id.item_bar_add).performClick();
		final Intent add = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.homeadd", add.getAction());
		assertEquals(11, add.getIntExtra("TYPE", 0));
	}
}
