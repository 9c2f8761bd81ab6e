/*
 * Opens the topic list by its action and checks its title and the first two rows. It then checks
 * that a row click starts the tab host with the topic under "key" and its stocks under "data". The
 * tab host's content tab is followed into the vote screen, which lists those stocks as numbered
 * options, and a vote raises the server-side count of the first option.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The topics (5113, fcode cjtopic): type 3 rows go under their topic, not in the list. */
public class TopicListTest extends AppTestCase {

	@Test
	public void aTopicOpensItsTabsWithItsStocks() {
		final TopicAct screen = (TopicAct) startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.topic"));
		// The adapter settles at three entries, while only the first two rows are read.
		final ListAdapter adapter = waitForList(screen, 3);
		assertEquals("题材", ((TextView) screen.findViewById(R.id.act_list_title)).getText().toString());
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		assertEquals("锂电池", visibleText(adapter.getView(0, null, list)).trim());
		assertEquals("芯片", visibleText(adapter.getView(1, null, list)).trim());
		// Row 0 starts the topictab action carrying topic tc01 and two stocks, with 甲钢股份 first.
		// Row 1 also carries two stocks.
		list.performItemClick(null, 0, 0);
		final Intent tabs = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.topictab", tabs.getAction());
		assertEquals("tc01", ((MenuItem2) tabs.getSerializableExtra("key")).code);
		final ArrayList stocks = (ArrayList) tabs.getSerializableExtra("data");
		assertEquals("甲钢股份", ((MenuItem2) stocks.get(0)).name);
		assertEquals(2, stocks.size());
		list.performItemClick(null, 1, 1);
		assertEquals(2, ((ArrayList) Shadows.shadowOf(screen).getNextStartedActivity().getSerializableExtra("data")).size());
		// Starts the tab host from the captured intent, takes the content intent of its "tencent"
		// tab and starts that as the vote screen.
		final TopicContentAct vote = (TopicContentAct) startFromIntent(Shadows.shadowOf(Shadows.shadowOf(((TopicTabAct) startFromIntent(tabs)).getTabHost()).getSpecByTag("tencent")).getContentAsIntent());
		assertTrue(visibleText(vote.getWindow().getDecorView()).contains("锂电池板块谁将领涨？\n请选择一项\n1. 甲钢股份"));
		((RadioButton) ((RadioGroup) ((ViewGroup) vote.findViewById(R.id.rl_vote)).getChildAt(0)).getChildAt(0)).setChecked(true);
		vote.findViewById(R.id.btn_vote).performClick();
		// The vote is sent asynchronously, so the test waits for the server's tc0101 row to read
		// "3".
		waitFor("the vote counted", new Condition() {
			public boolean holds() {
				return "3".equals(server.data().first("topic_options", "fcode", "tc0101").get("voteCount"));
			}
		});
	}
}
