/*
 * Tests the finance index flow. CjIndexAct lists the indexes in an expandable list grouped by
 * category and starts FinanceIndexTabAct with the chosen MenuItem2 under "menu". That tab screen
 * shows the index data and, on a second tab, the related varieties that CjRelationAct splits by
 * relation. waitForGroups bridges the asynchronous loading by polling until the list has an
 * adapter. The tab test calls EmbeddedActivities.allow first so the tab screen can start its
 * embedded pages.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The finance indexes: grouped by category (R.array.words), each opening its data and related varieties. */
public class FinanceIndexTest extends AppTestCase {

	/**
	 * The list is looked up once and captured by the condition; a non-null adapter marks the
	 * groups as loaded.
	 */
	private ExpandableListAdapter waitForGroups(final Activity screen) {
		final ExpandableListView list = (ExpandableListView) screen.findViewById(android.R.id.list);
		waitFor("the groups", new Condition() {
			public boolean holds() {
				return list.getExpandableListAdapter() != null;
			}
		});
		return list.getExpandableListAdapter();
	}

	@Test
	public void groupsTheIndexesAndOpensOne() {
		final CjIndexAct index = start(CjIndexAct.class, new Intent(RuntimeEnvironment.getApplication(), CjIndexAct.class));
		final ExpandableListAdapter groups = waitForGroups(index);
		// 经济增长: GDP, PMI; 物价指数: CPI, PPI
		assertEquals(2, groups.getChildrenCount(0));
		// Group 0 and group 1 each hold two indexes, matching the category comment above.
		assertEquals(2, groups.getChildrenCount(1));
		final ExpandableListView list = (ExpandableListView) index.findViewById(android.R.id.list);
		// The group is expanded first so its child has its own row in the flat list. Child 0 of
		// group 1 is the CPI entry, which the started intent carries under "menu".
		list.expandGroup(1);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		final Intent tabs = Shadows.shadowOf(index).getNextStartedActivity();
		assertEquals(FinanceIndexTabAct.class.getName(), tabs.getComponent().getClassName());
		final MenuItem2 cpi = (MenuItem2) tabs.getSerializableExtra("menu");
		assertEquals("CPI", cpi.code);
	}

	@Test
	public void theTabsShowTheDataAndTheRelatedVarieties() {
		// The tab screen launches embedded pages, so the launch workaround must be in place before
		// the start.
		EmbeddedActivities.allow();
		final MenuItem2 cpi = new MenuItem2();
		cpi.code = "CPI";
		cpi.name = "居民消费价格指数(月)";
		final FinanceIndexTabAct tabs = start(FinanceIndexTabAct.class,
				new Intent(RuntimeEnvironment.getApplication(), FinanceIndexTabAct.class).putExtra("menu", cpi));
		// The title shows the menu name without its bracketed period suffix.
		assertEquals("居民消费价格指数", ((TextView) tabs.findViewById(R.id.tv_title)).getText().toString());
		waitFor("the index data", new Condition() {
			public boolean holds() {
				// A data row joins time, value and change with fixed spacing; the test waits until
				// one known row is rendered in the container.
				return visibleText(tabs.findViewById(R.id.metal_content_container)).contains("20141212 15:00:00    102.20    0.20%");
			}
		});
		// The related tab replaces the container content; a group header shows the relation and
		// its count.
		tabs.findViewById(R.id.tv_relative).performClick();
		waitFor("the related varieties", new Condition() {
			public boolean holds() {
				return visibleText(tabs.findViewById(R.id.metal_content_container)).contains("负相关 (1)");
			}
		});
	}

	@Test
	public void theRelatedTabsSplitTheVarietiesByRelation() {
		final MenuItem2 cpi = new MenuItem2();
		cpi.code = "CPI";
		// The same intent is reused for both starts, and putExtra("key") overwrites the key, so
		// the two screens differ only in the relation key.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CjRelationAct.class).putExtra("menu", cpi);
		final CjRelationAct relative = start(CjRelationAct.class, intent.putExtra("key", "finance relative"));
		ExpandableListAdapter groups = waitForGroups(relative);
		// The relative key yields two relation groups, with two varieties and one variety.
		assertEquals(2, groups.getGroupCount());
		assertEquals(2, groups.getChildrenCount(0));
		assertEquals(1, groups.getChildrenCount(1));
		final CjRelationAct market = start(CjRelationAct.class, intent.putExtra("key", "finance affect market"));
		groups = waitForGroups(market);
		// A group header joins the relation label and its child count in brackets.
		assertEquals("影响市场 (1)", visibleText(groups.getGroupView(0, true, null, (ExpandableListView) market.findViewById(android.R.id.list))).trim());
	}

	@Test
	public void aSearchWithoutAKeywordAsksForOne() {
		final CjIndexAct index = start(CjIndexAct.class, new Intent(RuntimeEnvironment.getApplication(), CjIndexAct.class));
		// An empty keyword only toasts a prompt and starts nothing. After typing CPI, the search
		// starts the topic action with the keyword under "key".
		index.findViewById(R.id.title_button_search).performClick();
		index.findViewById(R.id.search_bar_enter).performClick();
		assertEquals(string(R.string.enter_search_keyword), lastToast());
		type(index, R.id.search_bar_text, "CPI");
		index.findViewById(R.id.search_bar_enter).performClick();
		final Intent topic = Shadows.shadowOf(index).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.topic", topic.getAction());
		assertEquals("CPI", topic.getStringExtra("key"));
	}
}
