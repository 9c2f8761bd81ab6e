/*
 * Walks a topic's comment list through sending a new comment and opening a comment's replies, and
 * lists the comments of a saved account. rows() waits for the list to reach a count and
 * concatenates the full visible text of those rows, so checks use contains. The editor is started
 * from the intent the list screen asked for, and its result is handed back with returnResult,
 * which is what makes the list show the new comment.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A topic's comments (5137), a comment sent from them (5134), its replies and my comments (5138). */
public class TopicCommentsTest extends AppTestCase {

	/**
	 * Reads only the first count rows after waitForList(count), so rows(x, 1) inspects just the
	 * top row.
	 */
	private String rows(final Activity screen, final int count) {
		waitForList(screen, count);
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(visibleText(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	@Test
	public void aCommentSentOnATopicIsListedAndItsRepliesOpen() {
		final MenuItem2 topic = new MenuItem2();
		topic.code = "T01";
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.topic_comment");
		intent.putExtra("data", topic);
		final TopicCommentListAct comments = (TopicCommentListAct) startFromIntent(intent);
		assertTrue(rows(comments, 1).contains("今年看好券商板块"));

		// The send button's started intent is taken from the shadow and started by hand to get the
		// editor.
		comments.findViewById(R.id.act_list_send).performClick();
		final Intent send = Shadows.shadowOf(comments).getNextStartedActivity();
		final TopicCommentAct editor = (TopicCommentAct) startFromIntent(send);
		type(editor, R.id.act_weibo_comment_edit, "银行股也不错");
		editor.findViewById(R.id.act_weibo_comment_ok).performClick();
		waitFor("the comment to be sent", new Condition() {
			public boolean holds() {
				return editor.isFinishing();
			}
		});
		returnResult(comments, send, editor);
		// rows(comments, 1) reads only the first row, so this wait passes only once the new
		// comment sits at the top.
		waitFor("the new comment", new Condition() {
			public boolean holds() {
				return rows(comments, 1).contains("银行股也不错");
			}
		});

		final ListView list = (ListView) comments.findViewById(R.id.act_list_list);
		// After the new comment, position 1 holds the older comment, which is why the reply
		// screen's header shows its text.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final Activity replies = follow(comments);
		assertTrue(replies instanceof TopicReplyListAct);
		assertTrue(visibleText(replies.findViewById(R.id.item_topic_comment_top)).contains("今年看好券商板块"));
		assertTrue(rows(replies, 1).contains("同意，龙头先走"));
	}

	@Test
	public void myCommentsAreTheOnesILeft() {
		// With this account saved, the list request carries userid=u1002, and exactly one such
		// request is expected.
		saveAccount("u1002", "vip", "vip123");
		final MyCommentListAct mine = start(MyCommentListAct.class, new Intent(RuntimeEnvironment.getApplication(), MyCommentListAct.class));
		assertTrue(rows(mine, 1).contains("今年看好券商板块"));
		assertEquals(1, requestsWith("userid=u1002"));
	}
}
