/*
 * Opens UserPayVipAct with a pay type in the data extra, chooses a duration in a spinner and
 * submits. It checks the text shown, the reply toast and the wallet and users rows the purchase
 * changes. The second test recharges by card: an unknown card and a used card are refused, and a
 * fresh one moves the deadline twelve months past today.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** VIP pay (5265) as the user centre opens it: the pay type in "data", the server's answer shown. */
public class PayVipTest extends AppTestCase {

	/**
	 * The pay type is an int extra under data; these tests pass 1 for points and 2 for gold.
	 */
	private UserPayVipAct open(int payType) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPayVipAct.class);
		intent.putExtra("data", payType);
		return start(UserPayVipAct.class, intent);
	}

	/**
	 * The spinner's choice is not applied at once, so the wait ends when the screen's
	 * selectedIndex moves off its starting 0.
	 */
	private void choose(final UserPayVipAct page, int spinner, int position) {
		((Spinner) page.findViewById(spinner)).setSelection(position);
		waitFor("the choice", new Condition() {
			public boolean holds() {
				return page.selectedIndex != 0;
			}
		});
	}

	@Test
	public void paysWithPointsAndRefusesWhatTheServerRefuses() {
		final UserInfo user = new UserInfo();
		user.userId = "u1001";
		user.account = "demo";
		// The local user has 5000 points and 20 gold, which the gold screen shows as 20.0.
		user.score = 5000;
		user.gold = 20;
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);

		final UserPayVipAct gold = open(2);
		assertEquals("20.0", ((TextView) gold.findViewById(R.id.item_alert_dialog_view_gold)).getText().toString());
		gold.findViewById(R.id.item_alert_dialog_view_submit).performClick();
		// Submitting with no duration chosen is refused by the screen itself.
		assertEquals("请选择购买时长", lastToast());
		choose(gold, R.id.item_alert_dialog_view_year, 1);
		assertEquals("需要金豆：300", ((TextView) gold.findViewById(R.id.item_alert_dialog_view_need)).getText().toString());
		gold.findViewById(R.id.item_alert_dialog_view_submit).performClick();
		// 20 gold is short of the 300 needed, so the purchase is refused and the screen stays
		// open.
		waitForToast("对不起，您的金豆不够");
		assertFalse(gold.isFinishing());

		final UserPayVipAct points = open(1);
		choose(points, R.id.item_alert_dialog_view_month, 2);
		points.findViewById(R.id.item_alert_dialog_view_submit).performClick();
		waitForToast("购买成功");
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(points).getResultCode());
		// After the points purchase, the server's wallet row for demo holds 4400 points and its
		// users row has pay set to 1.
		assertEquals("4400.0", server.data().first("user_wallets", "account", "demo").get("score"));
		assertEquals("1", server.data().first("users", "account", "demo").get("pay"));
	}

	@Test
	public void aCardRechargesOnceAndAWrongOneIsRefused() {
		saveAccount("u1003", "lapsed", "lapsed123");
		final UserPayByCard page = start(UserPayByCard.class, new Intent(RuntimeEnvironment.getApplication(), UserPayByCard.class));
		// The three card passwords cover the three answers in turn: unknown, already used and
		// valid.
		type(page, R.id.item_alert_dialog_view_password, "YC-0000-0000");
		page.findViewById(R.id.item_alert_dialog_view_submit).performClick();
		waitForToast("卡密错误");
		type(page, R.id.item_alert_dialog_view_password, "YC-5000-6000");
		page.findViewById(R.id.item_alert_dialog_view_submit).performClick();
		waitForToast("卡密已被使用");
		type(page, R.id.item_alert_dialog_view_password, "YC-3000-4000");
		page.findViewById(R.id.item_alert_dialog_view_submit).performClick();
		waitForToast("充值成功");
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
		// A valid card moves the local user's deadline to twelve months from today.
		assertEquals(java.time.LocalDate.now().plusMonths(12).toString(),
				UserManager.getInstance(page).getCurrentUser().deadline);
	}
}
