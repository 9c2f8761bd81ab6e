/*
 * Robolectric tests of the VIP charge flow and of per-account VIP state. The first test follows an
 * expired account from the charge tip to the charge page. It checks that an unpaid MM order
 * charges nothing and sends no 5911 request, then pays an order and compares the stored end date
 * with the local user's. The second test checks that switching accounts does not carry over the
 * previous account's VIP.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import mm.purchasesdk.Purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An expired VIP meets the charge tip; the charge goes through the MM stand-in, then 5911. */
public class ChargeTest extends AppTestCase {

	@Test
	public void unpaidOrdersChargeNothingAndAPaidOneExtendsTheVip() {
		saveAccount("u1003", "lapsed", "lapsed123");
		// handleExpired is expected to start the charge tip, which the test launches from the
		// recorded intent.
		UserManager.getInstance(RuntimeEnvironment.getApplication()).handleExpired();
		final UserChargeTipPage tip = (UserChargeTipPage) startFromIntent(
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		tip.findViewById(R.id.user_charge_tip_button1).performClick();
		final UserChargePage page = (UserChargePage) startFromIntent(
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitFor("the MM options", new Condition() {
			public boolean holds() {
				return page.findViewById(R.id.user_charge_mmiap_content).getVisibility() == View.VISIBLE;
			}
		});

		// The next order is not paid, so this 30-day attempt must leave the amount at 0.
		page.findViewById(R.id.user_charge_mmiap_30d).performClick();
		waitFor("the unpaid order", new Condition() {
			public boolean holds() {
				return page.amount == 0;
			}
		});
		assertEquals(0, requestsWith("code=5911"));

		// Marks the next order as paid, so the 3-month option goes through.
		Purchase.payNextOrder();
		page.findViewById(R.id.user_charge_mmiap_3month).performClick();
		waitForToast("充值成功");
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
		final String edate = server.data().first("users", "account", "lapsed").get("edate");
		// The server's edate and the locally saved deadline must match after the charge.
		assertEquals(edate, UserManager.getInstance(page).getCurrentUser().deadline);
		assertFalse(page.progressDialog.isShowing());
		// A 3-month charge must set the end date to exactly today plus three months, in ISO
		// yyyy-MM-dd form.
		assertEquals(java.time.LocalDate.now().plusMonths(3).toString(), edate);
	}

	@Test
	public void aVipStateStaysWithItsOwnAccount() {
		final UserManager um = UserManager.getInstance(RuntimeEnvironment.getApplication());
		final UserInfo vip = new UserInfo();
		vip.userId = "u1002";
		vip.account = "vip";
		vip.deadline = "2099-12-31";
		um.saveUser(vip);
		// A deadline far ahead counts as a valid VIP right after saving.
		assertTrue(UserManager.isVipValid(um.getCurrentUser()));
		saveAccount("u1001", "demo", "demo123");
		// Saving another account replaces the current user, and that user has no VIP.
		assertFalse(UserManager.isVipValid(um.getCurrentUser()));
	}
}
