/*
 * Drives the weibo screens against the test server with Robolectric: a Sina or Tencent account is
 * bound through the sign-in web view, and then timelines, details, comments, searches, the home
 * screen and sharing are checked. Robolectric's WebView renders nothing, so signIn posts the login
 * form by hand and gives the redirect to the page's WebViewClient. OAuthManager is a process-wide
 * singleton that holds the tokens; it is cleared before each test, so every feature test must call
 * bindSina first. Stored comments and statuses are read back through server.data().
 */
package com.wellato.android.yocai.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.weibo.model.Weibo;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.ui.AccountManagerAct;
import com.wellato.android.yocai.weibo.ui.CommentAct;
import com.wellato.android.yocai.weibo.ui.YowaShareAct;
import com.wellato.android.yocai.weibo.ui.WeiboHomeAct;
import com.wellato.android.yocai.weibo.ui.CommentAndreAct;
import com.wellato.android.yocai.weibo.ui.WeiboMessageSearchAct;
import com.wellato.android.yocai.weibo.ui.WeiboUserSearchAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WeiboTest extends AppTestCase {

	/** Each test starts with no weibo account: the prefs are fresh, the manager that read them is dropped. */
	@Before
	public void forgetAccounts() throws Exception {
		// Setting the static field to null makes the next getInstance call build a new manager, so
		// no token from an earlier test survives.
		final java.lang.reflect.Field instance = OAuthManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Signs in on the stand-in page that the sign-in screen loaded and hands the redirect to its web view. */
	private void signIn(final Activity oauth, String account, String password) throws Exception {
		final WebView web = (WebView) oauth.findViewById(R.id.lib_weibo_webView1);
		// The screen may load its URL only after background work, so the test polls until the
		// shadow has recorded one.
		waitFor("the sign-in page", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		// The same URL is opened directly because the web view shows no form to fill in.
		final HttpURLConnection conn = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 and its Location header stay readable.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		final OutputStream out = conn.getOutputStream();
		// The values are sent unencoded, so an account or password containing '&' or '=' would
		// split the form.
		out.write(("account=" + account + "&password=" + password).getBytes("UTF-8"));
		out.close();
		// A 302 means the login was accepted; the refused post in the Tencent test gets 200.
		assertEquals(302, conn.getResponseCode());
		// Handing the callback URL to shouldOverrideUrlLoading is how the screen learns that the
		// sign-in finished.
		Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, conn.getHeaderField("Location"));
	}

	@Test
	public void sinaAccountIsBoundAndTimelineShown() throws Exception {
		final AccountManagerAct manager = start(AccountManagerAct.class, new Intent());
		// The first row binds Sina; the Tencent test clicks linearLayout2.
		manager.findViewById(R.id.linearLayout1).performClick();
		// The intent is captured without being run, so the same intent can later pair the result
		// with its request in returnResult.
		final Intent request = Shadows.shadowOf(manager).getNextStartedActivity();
		final Activity oauth = startFromIntent(request);
		signIn(oauth, "weibo_demo", "weibo123");
		assertTrue(oauth.isFinishing());
		// The result is handed back to the manager before the token is checked.
		returnResult(manager, request, oauth);
		assertNotNull(OAuthManager.getInstance().getToken(WeiboPlatform.sina));

		final ApiResponse[] reply = new ApiResponse[1];
		// handleError does nothing, so a failed request shows up only as a waitFor timeout.
		SinaWeiboApi.loadTimeline(RequestSender.getInstance(new MessageListener() {
			public void handleMessage(Message msg) {
				reply[0] = (ApiResponse) msg.obj;
			}

			public void handleError(Message msg) {
			}
		}), 1, OAuthManager.getInstance().getToken(WeiboPlatform.sina));
		waitFor("the home timeline", new Condition() {
			public boolean holds() {
				return reply[0] != null;
			}
		});
		final Weibo first = (Weibo) reply[0].getList().get(0);
		// The fields are joined into one string, so a failure shows every value at once: id s4,
		// the author's nick, the reposted text and a repost count of 0.
		assertEquals("s4 财经小王 大盘今天放量上涨，券商板块领涨 0", first.getId() + " " + first.getUser().getNick() + " "
				+ first.getRetweeted().getText() + " " + first.getRepostCount());
		assertEquals(4, reply[0].getList().size());
	}

	@Test
	public void tencentAccountIsBoundThroughOAuth1AndWrongPasswordIsRefused() throws Exception {
		final AccountManagerAct manager = start(AccountManagerAct.class, new Intent());
		manager.findViewById(R.id.linearLayout2).performClick();
		final Activity oauth = follow(manager);
		final WebView web = (WebView) oauth.findViewById(R.id.lib_weibo_webView1);
		// With OAuth1 the request token is fetched first, and the page URL is loaded only after
		// that.
		waitFor("the request token", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(web).getLastLoadedUrl() != null;
			}
		});
		final HttpURLConnection wrong = (HttpURLConnection) new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
		wrong.setDoOutput(true);
		wrong.getOutputStream().write("account=qq_demo&password=nope".getBytes("UTF-8"));
		// The refused login gets status 200 and stores no Tencent token.
		assertEquals(200, wrong.getResponseCode());
		assertNull(OAuthManager.getInstance().getToken(WeiboPlatform.tencent));

		signIn(oauth, "qq_demo", "qq123");
		// Unlike Sina, the screen finishes only after the access token exchange that follows the
		// callback, so the test polls instead of asserting at once.
		waitFor("the access token", new Condition() {
			public boolean holds() {
				return oauth.isFinishing();
			}
		});
		assertEquals(1, Shadows.shadowOf(oauth).getResultCode());
		// The stored Tencent token is an OAuthResult whose name is the account that signed in.
		assertEquals("qq_demo", ((com.wellato.android.yocai.weibo.oauth.OAuthResult) OAuthManager.getInstance()
				.getToken(WeiboPlatform.tencent)).name);
	}

	/** Binds the Sina account as AccountManagerAct's sign-in does. */
	private void bindSina() throws Exception {
		final AccountManagerAct manager = start(AccountManagerAct.class, new Intent());
		manager.findViewById(R.id.linearLayout1).performClick();
		// No result goes back to the manager here; the callers only need the Sina token in
		// OAuthManager.
		signIn(follow(manager), "weibo_demo", "weibo123");
	}

	private ListView waitForRows(final Activity screen, final int count) {
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor(count + " rows", new Condition() {
			public boolean holds() {
				// At least count rows are needed, so extra rows don't stall the wait; the adapter
				// can be null until the first load.
				return list.getAdapter() != null && list.getAdapter().getCount() >= count;
			}
		});
		return list;
	}

	@Test
	public void timelineOpensDetailAndItsComments() throws Exception {
		bindSina();
		// The timeline screen is reached through its action name and takes the platform in TYPE.
		final Intent timeline = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.weibo_message");
		timeline.putExtra("TYPE", WeiboPlatform.sina);
		timeline.putExtra("show_title", false);
		final Activity list = startFromIntent(timeline);
		final ListView rows = waitForRows(list, 4);
		String text = visibleText(list.getWindow().getDecorView());
		assertTrue(text, text.contains("股市老李") && text.contains("创业板回调，注意控制仓位"));

		// The fourth row is opened; its detail shows the comment and repost counts checked next.
		rows.performItemClick(null, 3, 3);
		final Activity detail = follow(list);
		text = visibleText(detail.getWindow().getDecorView());
		assertTrue(text, text.contains("大盘今天放量上涨") && text.contains("评论2") && text.contains("转发1"));
		final String time = ((TextView) detail.findViewById(R.id.act_weibo_detail_time)).getText().toString();
		// The time in the detail must also appear in the list, so both screens format the same
		// timestamp the same way.
		assertTrue(time, time.length() > 0 && visibleText(list.getWindow().getDecorView()).contains(time));
		detail.findViewById(R.id.act_weibo_detail_comtext).performClick();
		final Activity comments = follow(detail);
		waitForRows(comments, 2);
		text = visibleText(comments.getWindow().getDecorView());
		assertTrue(text, text.contains("评论列表") && text.contains("同意，券商还有空间") && text.contains("注意追高风险"));
	}

	@Test
	public void commentWithFriendIsPostedAndEmptyCommentRefused() throws Exception {
		bindSina();
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentAct.class);
		intent.putExtra("id", "s2");
		intent.putExtra("TYPE", WeiboPlatform.sina);
		intent.putExtra("key", "Comment");
		final CommentAct comment = start(CommentAct.class, intent);
		// Sending with an empty box must fail with the send-failed toast.
		comment.findViewById(R.id.act_weibo_comment_ok).performClick();
		waitForToast(string(R.string.weibo_send_failed));

		comment.findViewById(R.id.act_weibo_comment_friend).performClick();
		final Intent pick = Shadows.shadowOf(comment).getNextStartedActivity();
		final Activity friends = startFromIntent(pick);
		waitForRows(friends, 1).performItemClick(null, 0, 0);
		// The picked friend returns as "@股市老李 " in the edit box, and 好文 is appended to it below.
		returnResult(comment, pick, friends);
		type(comment, R.id.act_weibo_comment_edit, ((TextView) comment.findViewById(R.id.act_weibo_comment_edit)).getText() + "好文");
		// The comment "@股市老李 好文" has 8 characters, leaving 140 - 8 = 132.
		assertEquals("还可以输入132字", ((TextView) comment.findViewById(R.id.act_weibo_comment_text)).getText().toString());
		comment.findViewById(R.id.act_weibo_comment_ok).performClick();
		waitForToast(string(R.string.weibo_send_ok));
		// The server stores the comment under status s2 with the mention kept.
		assertEquals("@股市老李 好文", server.data().first("weibo_comments", "status", "s2").get("text"));
		assertTrue(comment.isFinishing());
	}

	@Test
	public void searchesListWeibosAndUsersAndTabsShowReposts() throws Exception {
		bindSina();
		final Intent messages = new Intent(RuntimeEnvironment.getApplication(), WeiboMessageSearchAct.class);
		messages.putExtra("key", "券商");
		messages.putExtra("TYPE", WeiboPlatform.sina);
		final Activity found = startFromIntent(messages);
		waitForRows(found, 2);
		String text = visibleText(found.getWindow().getDecorView());
		assertTrue(text, text.contains("转发：券商板块领涨") && !text.contains("创业板"));

		final Intent users = new Intent(RuntimeEnvironment.getApplication(), WeiboUserSearchAct.class);
		users.putExtra("key", "老李");
		// The user search takes the platform as "weibo_type", not "TYPE".
		users.putExtra("weibo_type", WeiboPlatform.sina);
		final Activity people = startFromIntent(users);
		waitForRows(people, 1).performItemClick(null, 0, 0);
		// Tapping the found user starts a screen that gets "1002" under "key".
		assertEquals("1002", Shadows.shadowOf(people).getNextStartedActivity().getStringExtra("key"));

		final Intent tabs = new Intent(RuntimeEnvironment.getApplication(), CommentAndreAct.class);
		tabs.putExtra("id", "s1");
		tabs.putExtra("TYPE", WeiboPlatform.sina);
		final android.app.TabActivity both = (android.app.TabActivity) startFromIntent(tabs);
		// Robolectric's LocalActivityManager starts no tab content: the two tabs are checked by their labels
		assertEquals("转发\n评论\n", visibleText(both.getWindow().getDecorView()));
	}

	@Test
	public void weiboHomeNeedsAnAccountAndTopicTimelineFollowsTheSpinner() throws Exception {
		// Right after the reset no account is bound, so the home screen closes itself and opens
		// the account manager.
		final Activity empty = start(WeiboHomeAct.class, new Intent());
		assertTrue(empty.isFinishing());
		assertEquals(AccountManagerAct.class.getName(), Shadows.shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

		bindSina();
		final Activity home = start(WeiboHomeAct.class, new Intent());
		assertTrue(visibleText(home.getWindow().getDecorView()).contains("新浪微博\n腾讯微博\n我的收藏"));

		final Activity topics = startFromIntent(IntentFactory.create(home, "com.wellato.android.yocai.home_weibo"));
		waitForRows(topics, 2);
		String text = visibleText(topics.getWindow().getDecorView());
		// The first topic is shown at the start; the second topic's status only appears after the
		// spinner moves to index 1.
		assertTrue(text, text.contains("创业板回调") && !text.contains("关注600101"));
		((android.widget.Spinner) topics.findViewById(R.id.weibo_title_spinner)).setSelection(1);
		// The spinner change triggers a reload, so the test polls for the other topic's text.
		waitFor("the other topic", new Condition() {
			public boolean holds() {
				return visibleText(topics.getWindow().getDecorView()).contains("关注600101");
			}
		});
	}

	@Test
	public void shareGoesToSinaAndIntoTheHistory() throws Exception {
		bindSina();
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), YowaShareAct.class);
		intent.putExtra(Intent.EXTRA_TEXT, "看好600101");
		final YowaShareAct share = start(YowaShareAct.class, intent);
		final android.widget.CheckBox sina = (android.widget.CheckBox) share.findViewById(R.id.act_weibo_share_sina);
		sina.setChecked(false);
		// With no platform checked, the toast appears at once, so lastToast is read without
		// waiting.
		share.findViewById(R.id.act_weibo_share_ok).performClick();
		assertEquals(string(R.string.weibo_share_section), lastToast());

		sina.setChecked(true);
		type(share, R.id.act_weibo_share_say, "不错");
		// The status "不错//看好600101" has 2 + 2 + 2 + 6 = 12 characters, leaving 140 - 12 = 128.
		assertEquals("还可以输入128字", ((TextView) share.findViewById(R.id.act_weibo_share_text)).getText().toString());
		share.findViewById(R.id.act_weibo_share_ok).performClick();
		waitForToast(string(R.string.weibo_share_sina_success));
		assertTrue(share.isFinishing());
		// The comment and the shared text are joined with "//" into exactly one stored status.
		assertEquals(1, server.data().where("weibo_statuses", "text", "不错//看好600101").size());

		share.findViewById(R.id.act_weibo_share_history).performClick();
		final Activity history = follow(share);
		final String text = visibleText(history.getWindow().getDecorView());
		assertTrue(text, text.contains("新浪微博") && text.contains("不错//看好600101"));
	}
}
