/*
 * Builds a vote topic with three options as a MenuItem2 and a list, and checks the screens that
 * receive them. It covers the topic's tab host, voting and the server-side count, a stock's
 * opinion list and the hot stocks that lead to it, and posting a comment. Intents come from
 * IntentFactory by action or name the activity class directly. The tests wait on adapter counts,
 * text and server rows, because loading runs asynchronously against the test server.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A vote topic (5134/5140) and a stock's brief opinions (5253). */
public class TopicAndOpinionTest extends AppTestCase {

	/**
	 * Each option gets category "vote". Its fcode is the key the vote test later uses to look up
	 * the option's row in the server's topic_options table.
	 */
	private MenuItem2 option(String fcode, String content) {
		final MenuItem2 item = new MenuItem2();
		item.fcode = fcode;
		item.content = content;
		item.category = "vote";
		return item;
	}

	/**
	 * Builds topic T01 under "key" and its three options under "data". The action decides which
	 * screen resolves the intent, so one builder serves both the tab host and the content screen.
	 */
	private Intent topic(String action) {
		final MenuItem2 topic = new MenuItem2();
		topic.fcode = "T01";
		topic.code = "T01";
		topic.type = "1";
		topic.content = "明年大盘怎么走？";
		topic.description = "请选择一项";
		final ArrayList<MenuItem2> options = new ArrayList<MenuItem2>();
		options.add(option("T0101", "看涨"));
		options.add(option("T0102", "看跌"));
		options.add(option("T0103", "震荡"));
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), action);
		intent.putExtra("key", topic);
		intent.putExtra("data", options);
		return intent;
	}

	@Test
	public void theTopicTabsOpenOnItsContent() {
		final TopicTabAct tabs = (TopicTabAct) startFromIntent(topic("com.wellato.android.yocai.topictab"));
		// The tab specs are looked up by the tags "tencent" and "search_pkg". The content tab's
		// intent is then started directly to check the screen it leads to.
		final ShadowTabHost host = Shadows.shadowOf(tabs.getTabHost());
		final TabHost.TabSpec content = host.getSpecByTag("tencent");
		assertEquals("话题\n", visibleText(Shadows.shadowOf(content).getIndicatorAsView()));
		assertEquals("com.wellato.android.yocai.topic_content", Shadows.shadowOf(content).getContentAsIntent().getAction());
		assertEquals("评论\n", visibleText(Shadows.shadowOf(host.getSpecByTag("search_pkg")).getIndicatorAsView()));
		final TopicContentAct first = (TopicContentAct) startFromIntent(Shadows.shadowOf(content).getContentAsIntent());
		assertTrue(visibleText(first.getWindow().getDecorView()).contains("明年大盘怎么走？"));
	}

	@Test
	public void aVoteIsCountedAndTheResultsShown() {
		final TopicContentAct screen = (TopicContentAct) startFromIntent(topic("com.wellato.android.yocai.topic_content"));
		assertTrue(visibleText(screen.getWindow().getDecorView()).contains("明年大盘怎么走？"));
		// Voting with no option checked only shows the none-selected toast.
		screen.findViewById(R.id.btn_vote).performClick();
		assertEquals(string(R.string.topic_none_selected), lastToast());
		// The radio group is the first child of rl_vote, and checking its first button selects
		// option T0101.
		final RadioGroup group = (RadioGroup) ((android.view.ViewGroup) screen.findViewById(R.id.rl_vote)).getChildAt(0);
		((RadioButton) group.getChildAt(0)).setChecked(true);
		screen.findViewById(R.id.btn_vote).performClick();
		// The count label is filled only after the vote reply, so the test waits for it to be
		// non-empty before reading the server and the label.
		waitFor("the results", new Condition() {
			public boolean holds() {
				return ((TextView) screen.findViewById(R.id.tv_vote_count)).length() > 0;
			}
		});
		// After this one vote, the server's T0101 row reads 4 and the label shows the
		// already-count string followed by 5.
		assertEquals("4", server.data().first("topic_options", "fcode", "T0101").get("voteCount"));
		assertEquals(string(R.string.topic_already_count) + "5", ((TextView) screen.findViewById(R.id.tv_vote_count)).getText().toString());
	}

	@Test
	public void theOpinionsOfAStockListOurOwnFirst() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), EveryOpinionAct.class);
		intent.putExtra("assessStockCode", "600101");
		intent.putExtra("assessStockName", "甲钢股份");
		intent.putExtra("assess_stock_flag", true);
		// The intent names stock 600101 with assess_stock_flag set. The list must settle at three
		// rows, and the first row holds the line checked below.
		final EveryOpinionAct screen = start(EveryOpinionAct.class, intent);
		waitForList(screen, 3);
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("量价配合良好，短线看多"));
		// Loading this screen sent exactly one request containing code=5224.
		assertEquals(1, requestsWith("code=5224"));
	}

	@Test
	public void theHotStocksAndTheListOpenTheirOpinions() {
		final AssessStockAct assess = start(AssessStockAct.class, new Intent(RuntimeEnvironment.getApplication(), AssessStockAct.class));
		// The assessed-stock list must reach 30 rows, and the hot stock labels are filled
		// separately, so the test waits for those as well.
		waitForList(assess, 30);
		waitFor("the hot stocks", new Condition() {
			public boolean holds() {
				return "甲钢股份".equals(((TextView) assess.findViewById(R.id.tv_hot_stock_content1)).getText().toString());
			}
		});
		assertEquals("乙电能源", ((TextView) assess.findViewById(R.id.tv_hot_stock_content2)).getText().toString());
		// Clicking the first hot stock starts the opinion screen for 600101 with the flag set, as
		// in the previous test.
		assess.findViewById(R.id.tv_hot_stock_content1).performClick();
		final Intent opinions = Shadows.shadowOf(assess).getNextStartedActivity();
		assertEquals("600101", opinions.getStringExtra("assessStockCode"));
		assertTrue(opinions.getBooleanExtra("assess_stock_flag", false));
	}

	@Test
	public void aCommentOnATopicIsPosted() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicCommentAct.class);
		intent.putExtra("fcode", "T01");
		intent.putExtra("category_data", "comment");
		final TopicCommentAct comment = start(TopicCommentAct.class, intent);
		// Submitting with an empty box gives the empty-content toast. After six characters are
		// typed the counter reads 134, which is 140 minus 6.
		comment.findViewById(R.id.act_weibo_comment_ok).performClick();
		assertEquals(string(R.string.comment_content_is_null), lastToast());
		type(comment, R.id.act_weibo_comment_edit, "券商要启动了");
		assertEquals("还可以输入134字", ((TextView) comment.findViewById(R.id.act_weibo_comment_text)).getText().toString());
		comment.findViewById(R.id.act_weibo_comment_ok).performClick();
		// On success the screen toasts and finishes, and the server's topic_comments row for the
		// text carries fcode T01.
		waitForToast(string(R.string.comment_success));
		assertTrue(comment.isFinishing());
		assertEquals("T01", server.data().first("topic_comments", "content", "券商要启动了").get("fcode"));
	}
}
