/*
 * Opens each tip page of the user module and checks what it shows, how it treats the back key and
 * which activity each button starts. Key handling is probed by calling onKeyDown with a back press
 * and reading the returned flag, where true means the page consumed the key. Started activities
 * are read from the Robolectric shadow of either the page or the application. The trial-expired
 * page is reached through UserManager.handleTrialExpired, and its intent is taken off the
 * application's shadow.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user module's tip pages: what they show and where their buttons lead. */
public class TipPagesTest extends AppTestCase {

	private <T extends Activity> T open(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	@Test
	public void tipPagesStayOnBackAndCloseOnTheirButton() {
		final NetworkTipPage network = open(NetworkTipPage.class);
		// visibleText joins all visible non-empty text, so contains() passes wherever the message
		// sits in the layout.
		assertTrue(visibleText(network.getWindow().getDecorView()).contains("网络连接不可用"));
		network.findViewById(R.id.user_network_tip_button1).performClick();
		// Only the component's class name is compared; whether it resolves on the device is not
		// checked.
		assertEquals("com.android.settings.WirelessSettings",
				Shadows.shadowOf(network).getNextStartedActivity().getComponent().getClassName());
		network.findViewById(R.id.user_network_tip_button2).performClick();
		assertTrue(network.isFinishing());

		final SIMCardTipPage sim = open(SIMCardTipPage.class);
		// The SIM page's onKeyDown returns false for back, so the page does not claim the key
		// itself.
		assertFalse(sim.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		sim.findViewById(R.id.user_sim_card_tip_button).performClick();
		assertTrue(sim.isFinishing());

		final UserSupportPage support = open(UserSupportPage.class);
		assertTrue(visibleText(support.getWindow().getDecorView()).contains("客服支持"));
	}

	@Test
	public void scoreSendTipShowsTheTransferAndConfirmsIt() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserScoreSendTipPage.class);
		intent.putExtra("EXTRA_RECEIVER", "vip");
		intent.putExtra("EXTRA_SCORE", 50f);
		intent.putExtra("EXTRA_MESSAGE", "谢谢");
		final UserScoreSendTipPage tip = start(UserScoreSendTipPage.class, intent);
		// The three extras appear as consecutive visible lines in this order, and 50f shows as
		// 50.0, its Java string form.
		assertTrue(visibleText(tip.getWindow().getDecorView()).contains("vip\n50.0\n谢谢"));
		tip.findViewById(R.id.user_send_score_send_tip_button1).performClick();
		// Confirming sets RESULT_OK, which is the result the score-sending page receives back.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(tip).getResultCode());

		final UserRegistTipPage regist = open(UserRegistTipPage.class);
		// Unlike the SIM page, the registration tip returns true for back and so consumes it.
		assertTrue(regist.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		regist.findViewById(R.id.user_regist_tip_button).performClick();
		assertTrue(regist.isFinishing());
	}

	@Test
	public void anExpiredTrialMeetsTheWallWhichLeadsOnlyToRegistering() {
		// With the flag true, the wall is started from the application context, so its intent is
		// taken from the application's shadow.
		UserManager.handleTrialExpired(RuntimeEnvironment.getApplication(), true);
		final Intent wall = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final UserTrialExpiredTipPage page = (UserTrialExpiredTipPage) startFromIntent(wall);
		// Of the two tip views, this call shows tip2 and hides tip1.
		assertEquals(View.VISIBLE, page.findViewById(R.id.user_trial_expired_tip2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.user_trial_expired_tip1).getVisibility());
		// The wall consumes back, so that key cannot leave it.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// A second call while the wall is open must start nothing more, which the null that
		// follows checks.
		UserManager.handleTrialExpired(RuntimeEnvironment.getApplication(), true);
		assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		page.findViewById(R.id.btn_regist).performClick();
		final Intent regist = Shadows.shadowOf(page).getNextStartedActivity();
		// Register opens UserRegistPage with trial_expired set, and the wall finishes itself.
		assertEquals("com.wellato.android.user.UserRegistPage", regist.getComponent().getClassName());
		assertTrue(regist.getBooleanExtra("trial_expired", false));
		assertTrue(page.isFinishing());

		final UserUpgradeOfficialTip upgrade = open(UserUpgradeOfficialTip.class);
		upgrade.findViewById(R.id.btn_renew).performClick();
		// The upgrade tip's renew button passes trial_user as true to whatever it starts.
		assertTrue(Shadows.shadowOf(upgrade).getNextStartedActivity().getBooleanExtra("trial_user", false));
	}
}
