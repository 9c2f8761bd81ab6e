/*
 * Opens the point-record list and the give-points page for a logged-in demo account and checks
 * both against the test server. The record test waits until the list adapter has rows, then checks
 * the row count, one row's visible text and the request sent. The giving test walks the confirm
 * step by hand: it starts the activity the send page asked for, clicks its button and passes its
 * result back with returnResult, as Android would.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Point records (5909) and giving points (5910) of the logged-in user. */
public class ScorePagesTest extends AppTestCase {

	@Test
	public void recordsListTheUsersPointChanges() {
		saveAccount("u1001", "demo", "demo123");
		final UserScoreRecordPage page = start(UserScoreRecordPage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserScoreRecordPage.class));
		// The list uses the framework list id, and its adapter stays empty until the reply is
		// posted.
		final ListView list = (ListView) page.findViewById(android.R.id.list);
		waitFor("the records", new Condition() {
			public boolean holds() {
				return !list.getAdapter().isEmpty();
			}
		});
		final ListAdapter adapter = list.getAdapter();
		// Four rows are expected for demo; row 1 is rendered with getView and flattened by
		// visibleText to find its amount and reason.
		assertEquals(4, adapter.getCount());
		assertTrue(visibleText(adapter.getView(1, null, list)).contains("-300  购买VIP一个月"));
		// One request must carry code=5909 and one must carry account=demo, so the page asks once
		// and names the saved account.
		assertTrue(requestsWith("code=5909") == 1 && requestsWith("account=demo") == 1);
	}

	@Test
	public void givingPointsIsConfirmedFirstAndCheckedByTheServer() {
		saveAccount("u1001", "demo", "demo123");
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserScoreSendPage.class);
		// EXTRA_SCORE is the balance the page checks locally: with 5000 available, 6000 is refused
		// by a toast shown at once.
		intent.putExtra("EXTRA_SCORE", 5000f);
		final UserScoreSendPage page = start(UserScoreSendPage.class, intent);
		type(page, R.id.user_score_send_input1, "vip");
		type(page, R.id.user_score_send_input2, "6000");
		page.findViewById(R.id.user_score_send_button1).performClick();
		assertEquals("积分数量超过已有积分", lastToast());

		type(page, R.id.user_score_send_input2, "100");
		type(page, R.id.user_score_send_input3, "谢谢");
		page.findViewById(R.id.user_score_send_button1).performClick();
		// The send page only requests the confirm page, so it is started from that intent by hand.
		// The OK click sets its result, and returnResult delivers that result back to the send
		// page, which then sends the transfer.
		final Intent confirm = Shadows.shadowOf(page).getNextStartedActivity();
		final Activity tip = startFromIntent(confirm);
		tip.findViewById(R.id.user_send_score_send_tip_button1).performClick();
		returnResult(page, confirm, tip);
		waitForToast("转赠成功");
		// Scores are stored as float text: demo goes from 5000 to 4900.0, and vip ends at 900.0,
		// so vip's row must start at 800.0.
		assertEquals("4900.0", server.data().first("user_wallets", "account", "demo").get("score"));
		assertEquals("900.0", server.data().first("user_wallets", "account", "vip").get("score"));
	}
}
