/*
 * Tests a strategy's detail screen and the screens it leads to. openStrategy waits until the
 * screen's strategyItem field is loaded. The first adapter row is the header that holds the reply,
 * assess and author views. Row text is rebuilt from the adapter each time it is read, so later
 * data shows up. Tests that act as a user save the account "demo" first. The last test restarts
 * the screen through its lifecycle and checks that the replies come back.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A strategy with its replies (5233), a reply sent from it (5223), its author (5261/5262) and my replies (5255). */
public class StrategyDetailTest extends AppTestCase {

	/**
	 * The strategy id is passed as a String here, while the my-replies test passes an int under
	 * the same key.
	 */
	private StrategyReplyAct openStrategy(String id) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyReplyAct.class);
		intent.putExtra("strategyReplyId", id);
		intent.putExtra("TYPE", ContentType.stock);
		final StrategyReplyAct detail = start(StrategyReplyAct.class, intent);
		waitFor("the strategy", new Condition() {
			public boolean holds() {
				// strategyItem is read straight from the screen, so it must stay a field that is
				// non-null once the strategy has loaded.
				return detail.strategyItem != null;
			}
		});
		return detail;
	}

	private View header(StrategyReplyAct detail) {
		final ListView list = (ListView) detail.findViewById(R.id.act_list_list);
		// Position 0 of the list is the strategy header, not a reply.
		return list.getAdapter().getView(0, null, list);
	}

	private String listText(Activity screen) {
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		final StringBuilder sb = new StringBuilder();
		// Every row is built fresh through getView, so the text reflects the adapter's current
		// data, not views already on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(visibleText(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	@Test
	public void aReplySentFromTheStrategyShowsInItsList() {
		saveAccount("u1001", "demo", "demo123");
		final StrategyReplyAct detail = openStrategy("1");
		assertTrue(listText(detail).contains("(VIP会员)认为："));
		assertTrue(listText(detail).contains("止损位设在哪里？"));

		final View reply = header(detail).findViewById(R.id.act_strategy_detail_reply);
		reply.performClick();
		final Intent asked = Shadows.shadowOf(detail).getNextStartedActivity();
		// The reply tap only records a started intent, so the test starts the dialog itself from
		// that intent.
		final DialogReplyAct dialog = (DialogReplyAct) startFromIntent(asked);
		dialog.findViewById(R.id.item_strategy_dialog_publish_publish).performClick();
		assertEquals("请输入您讨论的内容", lastToast());
		type(dialog, R.id.item_strategy_dialog_publish_content, "止损设在9元");
		dialog.findViewById(R.id.item_strategy_dialog_publish_publish).performClick();
		waitFor("the reply to be sent", new Condition() {
			public boolean holds() {
				return dialog.isFinishing();
			}
		});
		// Hands the dialog's result back to the detail screen for the intent it started; the new
		// reply only shows once the detail has received that result.
		returnResult(detail, asked, dialog);
		waitFor("the new reply", new Condition() {
			public boolean holds() {
				return listText(detail).contains("止损设在9元");
			}
		});
	}

	@Test
	public void aVipOnlyStrategyKeepsItsContentFromOthers() {
		saveAccount("u1001", "demo", "demo123");
		final StrategyReplyAct detail = openStrategy("3");
		// Strategy 3 is VIP-only, and for this account both the reply and the assess views in the
		// header are gone.
		assertEquals(View.GONE, header(detail).findViewById(R.id.act_strategy_detail_reply).getVisibility());
		assertEquals(View.GONE, header(detail).findViewById(R.id.act_strategy_detail_reply_assess).getVisibility());
	}

	@Test
	public void theAuthorPageShowsHisProfileAndStrategies() {
		saveAccount("u1001", "demo", "demo123");
		final StrategyReplyAct detail = openStrategy("1");
		header(detail).findViewById(R.id.act_strategy_detail_reply_account).performClick();
		final Activity author = follow(detail);
		// The profile count and the author's list load separately, so both are awaited before the
		// page text is read.
		waitFor("the profile and the list", new Condition() {
			public boolean holds() {
				final ListView list = (ListView) author.findViewById(R.id.act_user_strategy_info_listview);
				return list.getAdapter() != null && ((TextView) author.findViewById(R.id.act_user_strategy_info_counts)).length() > 0;
			}
		});
		final String text = visibleText(author.getWindow().getDecorView());
		assertTrue(text.contains("VIP会员"));
		assertTrue(text.contains("累计发表策略：2"));
		assertTrue(text.contains("专注短线突破十年"));
		assertEquals(2, ((ListView) author.findViewById(R.id.act_user_strategy_info_listview)).getAdapter().getCount());
	}

	@Test
	public void myRepliesListOnlyMine() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyMyReplyAct.class);
		intent.putExtra("strategyReplyId", 1);
		intent.putExtra("strategyReplyAccount", "lapsed");
		intent.putExtra("TYPE", ContentType.stock);
		final StrategyMyReplyAct mine = start(StrategyMyReplyAct.class, intent);
		waitForList(mine, 1);
		assertTrue(listText(mine).contains("止损位设在哪里？"));
		assertEquals(1, requestsWith("code=5255"));
	}

	@Test
	public void theRepliesShowAgainWhenTheUserComesBack() {
		saveAccount("u1001", "demo", "demo123");
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), StrategyReplyAct.class);
		intent.putExtra("strategyReplyId", "1");
		intent.putExtra("TYPE", ContentType.stock);
		final ActivityController<StrategyReplyAct> controller = Robolectric.buildActivity(StrategyReplyAct.class, intent).setup();
		final StrategyReplyAct detail = controller.get();
		waitFor("the replies", new Condition() {
			public boolean holds() {
				return detail.strategyItem != null && listText(detail).contains("止损位设在哪里？");
			}
		});
		// Pausing and stopping and then restarting the same instance must show the replies again,
		// so a reload on return must not leave the list empty.
		controller.pause().stop();
		controller.restart().start().resume();
		waitFor("the replies again", new Condition() {
			public boolean holds() {
				return listText(detail).contains("止损位设在哪里？");
			}
		});
	}
}
