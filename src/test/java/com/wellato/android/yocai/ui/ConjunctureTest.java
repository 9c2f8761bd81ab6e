/*
 * Exercises the K-line screen with native graphics, reaching it as a user does: a logged-in home,
 * the my-stocks tab, then a tap on a followed row. openFollowedStock waits until both charts have
 * child views and exactly one opt=ggxx request was made, so every test starts after the first
 * load. newestRow and followers read the server's tables to get the values the screen should show.
 * The tests cover the drawn day chart and the cross popup, unfollowing and following again, and
 * period switches that must not repeat the opt=ggxx request. One of these holds the server's lock
 * so that replies arrive only after a tap.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The K-line screen, opened from a followed stock on the my-stocks tab. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConjunctureTest extends AppTestCase {

	/**
	 * Returns the K-line screen opened from the given row of the my-stocks list. follow(home)
	 * takes the activity that the row click started. The wait requires exactly one opt=ggxx
	 * request, so a second one made during the first load would keep the condition false.
	 */
	private ConjunctureAct openFollowedStock(int row) {
		final HomePage home = loggedInHome();
		home.findViewById(R.id.home_btn_mystock).performClick();
		final ListView list = (ListView) home.findViewById(R.id.act_list_list);
		waitForList(home, 1);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		final ConjunctureAct kline = (ConjunctureAct) follow(home);
		waitFor("the charts", new Condition() {
			public boolean holds() {
				return ((ViewGroup) kline.findViewById(R.id.ll_main_chart)).getChildCount() > 0
						&& ((ViewGroup) kline.findViewById(R.id.ll_sub_chart)).getChildCount() > 0
						&& requestsWith("opt=ggxx") == 1;
			}
		});
		return kline;
	}

	@Test
	public void dayKlineIsDrawnAndTheCrossShowsTheNewestCandle() {
		final ConjunctureAct kline = openFollowedStock(0);
		// The expected code comes from u1001's first followed row, matching row 0 tapped above.
		// Exactly one opt=ggsj request must have been made for that code.
		final String code = server.data().where("followed", "userid", "u1001").get(0).get("code");
		assertTrue(requestsWith("opt=ggsj&code=" + code) == 1);
		assertEquals("取消关注", ((Button) kline.findViewById(R.id.item_bar_add)).getText().toString());
		// the layout it shares with cj.StockConjunctureAct shows none of that screen's views here: no row under the
		// title bar, no period or indicator tabs
		assertEquals(((View) kline.findViewById(R.id.act_title).getParent()).getBottom(), kline.findViewById(R.id.ll_sub_tab).getTop());
		// The equality above shows that the title bar's container ends exactly where the sub-tab
		// row begins, so nothing is laid out between them. The text of these two areas is then
		// searched for the other screen's tab labels.
		final String shown = visibleText(kline.findViewById(R.id.ll_sub_tab)) + visibleText(kline.findViewById(R.id.act_view_layout));
		// The shown text is passed as the message, so a failure prints what the screen actually
		// displayed.
		assertFalse(shown, shown.contains("分时") || shown.contains("月线") || shown.contains("MACD"));

		final List<Map<String, String>> news = server.data().where("stock_news", "code", code);
		// The list must reach the number of news rows the server holds for this code, and its
		// first row must show the first item's name.
		final ListAdapter messages = waitForList(kline, news.size());
		assertTrue(visibleText(messages.getView(0, null, null)).contains(news.get(0).get("name")));

		((CheckBox) kline.findViewById(R.id.item_bar_cross)).setChecked(true);
		// Checking the box opens the popup at once; the application shadow gives the latest popup
		// window.
		final PopupWindow popup = Shadows.shadowOf(kline.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The popup must show the date and close of the newest day row, as picked by newestRow.
		final Map<String, String> newest = newestRow("kline_day", code);
		final String text = visibleText(popup.getContentView());
		assertTrue(text, text.contains(newest.get("date")));
		assertTrue(text, text.contains(newest.get("close")));
		// the turnover line of cj.StockConjunctureAct's popup, which shares the layout, is not shown here
		assertFalse(text, text.contains("成交额"));
	}

	/**
	 * Returns the row with the greatest date by plain string comparison, so dates order correctly
	 * only when they share one fixed-width format. Only a strictly greater date replaces the kept
	 * row, so ties keep the earlier row. Returns null when the table has no row for the code.
	 */
	private Map<String, String> newestRow(String table, String code) {
		Map<String, String> newest = null;
		for (Map<String, String> row : server.data().where(table, "code", code)) {
			if (newest == null || row.get("date").compareTo(newest.get("date")) > 0) {
				newest = row;
			}
		}
		return newest;
	}

	/** How often u1001 follows the stock. */
	private int followers(String code) {
		// Counts matching rows rather than testing for presence, so a duplicate follow would give
		// 2 and fail the check of 1.
		int n = 0;
		for (Map<String, String> row : server.data().where("followed", "userid", "u1001")) {
			if (code.equals(row.get("code"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void followButtonUnfollowsAndFollowsAgain() {
		final ConjunctureAct kline = openFollowedStock(0);
		// The code is read from the key_code extra, the same code the screen itself was started
		// with.
		final String code = kline.getIntent().getStringExtra("key_code");
		final Button follow = (Button) kline.findViewById(R.id.item_bar_add);
		// The follow button is tapped only after the news list has loaded, so the replies of the
		// first load have been handled by then.
		waitForList(kline, server.data().where("stock_news", "code", code).size());
		follow.performClick();
		// The wait is on the button's text. The server's followed table is checked only after the
		// text changes.
		waitFor("the unfollow", new Condition() {
			public boolean holds() {
				return "添加关注".equals(follow.getText().toString());
			}
		});
		assertEquals(0, followers(code));
		follow.performClick();
		waitFor("the follow", new Condition() {
			public boolean holds() {
				return "取消关注".equals(follow.getText().toString());
			}
		});
		assertEquals(1, followers(code));
	}

	@Test
	public void aPeriodSwitchDoesNotAskTheNewsAgain() {
		// the stock has no news: the screen's list stays without an adapter after the news reply
		server.table("stock_news").clear();
		// Opening the screen here still requires one opt=ggxx request in openFollowedStock, even
		// though the news table is empty.
		final ConjunctureAct kline = openFollowedStock(0);
		kline.findViewById(R.id.ctv_hour).performClick();
		waitFor("the hour K-line", new Condition() {
			public boolean holds() {
				// Waiting also for the progress bar to be gone means the hour reply was handled
				// before the opt=ggxx count is checked again.
				return requestsWith("opt=ggsj1h") == 1 && kline.findViewById(R.id.act_progressbar).getVisibility() == View.GONE;
			}
		});
		assertEquals(1, requestsWith("opt=ggxx"));
	}

	@Test
	public void aPeriodTapWhileTheNewsIsAskedHandsEachReplyToItsRequest() throws InterruptedException {
		// the stand-in answers nothing while the test holds its lock: the day K-line is answered, and while the news
		// request it starts is held, 60分钟 is tapped; both are answered after the tap
		final Object standIn = ReflectionHelpers.getField(server, "lock");
		final HomePage home = loggedInHome();
		home.findViewById(R.id.home_btn_mystock).performClick();
		final ListView stocks = (ListView) home.findViewById(R.id.act_list_list);
		waitForList(home, 1);
		stocks.performItemClick(stocks.getAdapter().getView(0, null, stocks), 0, 0);
		final ConjunctureAct kline;
		// The screen is opened under the lock, so its first request is made but cannot be answered
		// yet.
		synchronized (standIn) {
			kline = (ConjunctureAct) follow(home);
		}
		// Once the lock is released the day reply arrives on a worker thread. awaitWorker does not
		// idle the looper, so the posted MESSAGE_KLINE stays queued on the handler.
		awaitWorker(new Condition() {
			public boolean holds() {
				return kline.handler.hasMessages(kline.MESSAGE_KLINE);
			}
		});
		synchronized (standIn) {
			// Idling the looper under the lock handles the queued day reply. That reply starts the
			// opt=ggxx request, whose answer is then held.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			awaitWorker(new Condition() {
				public boolean holds() {
					return requestsWith("opt=ggxx") == 1;
				}
			});
			// The tap happens while the opt=ggxx request is still unanswered, so the hour request
			// is also held until the block ends.
			kline.findViewById(R.id.ctv_hour).performClick();
			awaitWorker(new Condition() {
				public boolean holds() {
					return requestsWith("opt=ggsj1h") == 1;
				}
			});
		}
		// After the release both held replies arrive. The news list must reach its full count and
		// the hour chart must be drawn, so each reply reached the request it belongs to.
		waitForList(kline, server.data().where("stock_news", "code", kline.getIntent().getStringExtra("key_code")).size());
		waitFor("the hour K-line", new Condition() {
			public boolean holds() {
				return kline.findViewById(R.id.act_progressbar).getVisibility() == View.GONE
						&& ((ViewGroup) kline.findViewById(R.id.ll_main_chart)).getChildCount() > 0;
			}
		});
	}

	/** Waits (10 s at most) for a worker thread without running the main looper, so no reply posted meanwhile is handled. */
	private static void awaitWorker(Condition condition) throws InterruptedException {
		// Polls up to 1000 times, 10 ms apart, and stops early once the condition holds. The
		// assertion rechecks the condition, so a timeout fails the test instead of returning
		// quietly.
		for (int i = 0; i < 1000 && !condition.holds(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.holds());
	}

	@Test
	public void hourKlineAndAMessageOpenTheirPages() {
		final ConjunctureAct kline = openFollowedStock(0);
		final int news = server.data().where("stock_news", "code", kline.getIntent().getStringExtra("key_code")).size();
		waitForList(kline, news);
		kline.findViewById(R.id.ctv_hour).performClick();
		waitFor("the hour K-line", new Condition() {
			public boolean holds() {
				// Uses >= 1 because the test only needs the hour reply to be handled, not an exact
				// count.
				return requestsWith("opt=ggsj1h") >= 1 && kline.findViewById(R.id.act_progressbar).getVisibility() == View.GONE;
			}
		});
		kline.findViewById(R.id.ctv_day).performClick();
		waitFor("the day K-line again", new Condition() {
			public boolean holds() {
				// The trailing & keeps opt=ggsj1h from matching. A count of 2 means the first day
				// load plus this switch back.
				return requestsWith("opt=ggsj&") >= 2 && kline.findViewById(R.id.act_progressbar).getVisibility() == View.GONE;
			}
		});
		// the news list shows each item once whichever period is shown (a second request would be answered by now)
		final long settled = System.currentTimeMillis() + 1000;
		waitFor("a second", new Condition() {
			public boolean holds() {
				return System.currentTimeMillis() > settled;
			}
		});
		final ListView list = (ListView) kline.findViewById(R.id.act_list_list);
		assertEquals(news, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Activity page = follow(kline);
		assertTrue(page instanceof WebContentAct);
		final String url = Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.act_web_webview)).getLastLoadedUrl();
		// The first news row opens WebContentAct, which loads a URL under the server's /news/
		// path.
		assertTrue(url, url.startsWith(server.url() + "/news/"));
	}
}
