package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The topics (5113, fcode cjtopic): type 3 rows go under their topic, not in the list. */
public class TopicListTest extends AppTestCase {

	private void menu(String code, String name, String parent, String type, String order) {
		final Map<String, String> row = server.data().addRow("news_menus");
		row.put("code", code);
		row.put("name", name);
		row.put("parentCode", parent);
		row.put("type", type);
		row.put("sortOrder", order);
	}

	@Test
	public void aTopicOpensItsTabsWithItsStocks() {
		menu("tc01", "锂电池", "cjtopic", "1", "1");
		menu("tc02", "芯片", "cjtopic", "0", "2");
		menu("600101", "甲钢股份", "tc01", "3", "3");
		final TopicAct screen = (TopicAct) startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.topic"));
		final ListAdapter adapter = waitForList(screen, 2);
		assertEquals("题材", ((TextView) screen.findViewById(R.id.act_list_title)).getText().toString());
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		assertEquals("锂电池", visibleText(adapter.getView(0, null, list)).trim());
		assertEquals("芯片", visibleText(adapter.getView(1, null, list)).trim());
		list.performItemClick(null, 0, 0);
		final Intent tabs = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.topictab", tabs.getAction());
		assertEquals("tc01", ((MenuItem2) tabs.getSerializableExtra("key")).code);
		assertEquals("甲钢股份", ((MenuItem2) ((ArrayList) tabs.getSerializableExtra("data")).get(0)).name);
		list.performItemClick(null, 1, 1);
		assertNull(Shadows.shadowOf(screen).getNextStartedActivity().getSerializableExtra("data"));
	}
}
