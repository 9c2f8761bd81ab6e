/*
 * Seeds the shared collection with two news items, starts CollectAct and waits for both rows. It
 * then opens the second row into item_detail and clears the collection. The list and prompt change
 * at once, while the stored items are removed later.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.network.CollectManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The collection (CollectAct): lists the stored items (2006), opens one in item_detail, clears them (2010). */
public class CollectTest extends AppTestCase {

	/**
	 * Fills only the fields the collection list and detail use: urlNumber, title and type.
	 */
	static NewsItem news(String urlNumber, String title, String type) {
		final NewsItem item = new NewsItem();
		item.urlNumber = urlNumber;
		item.title = title;
		item.type = type;
		return item;
	}

	@Test
	public void listsOpensAndClearsTheCollection() {
		final CollectManager store = CollectManager.getInstance();
		// The collection is one shared store, so items left from other tests are removed first.
		for (NewsItem old : store.getNews()) {
			store.remove(old);
		}
		store.add(news("10031801", "央行的货币政策的最新解读", "xw"));
		store.add(news("10031802", "钢铁行业的去产能观察", "xw"));
		final CollectAct screen = start(CollectAct.class, new Intent(RuntimeEnvironment.getApplication(), CollectAct.class));
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor("the collection", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// Row 1 shows the second item added, so rows keep the order of adding; its title is
		// exactly ten characters long.
		assertEquals("钢铁行业的去产能观察", visibleText(list.getAdapter().getView(1, null, list)).substring(0, 10));

		// The tapped row opens item_detail with index 1 and both collected items.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.item_detail", open.getAction());
		assertEquals(1, open.getIntExtra("index", -1));
		assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("detail")).size());

		// Clearing empties the list and shows the prompt at once.
		screen.findViewById(R.id.act_collect_del).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.prompt).getVisibility());
		// The store itself empties later, so the test waits for it.
		waitFor("the removal", new Condition() {
			public boolean holds() {
				return store.getNews().isEmpty();
			}
		});
	}
}
