/*
 * Opens the user centre for different saved accounts and checks the state text, the visible
 * buttons and the pages it starts. open() starts the page and waits until user_center_text5 is
 * non-empty, which marks that the state reply has been handled. It then keeps the page in a field
 * so the tests can inspect its other views. Accounts come from saveAccount, or for the trial case
 * from a users row added to the server plus UserManager.saveUser.
 */
package com.wellato.android.user;

import android.content.Intent;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;

/** The user centre asks the stand-in for the account's state (5907) and shows it. */
public class UserCenterPageTest extends AppTestCase {

	/**
	 * Holds the page last opened by open(); it is set only after the wait, so it stays null until
	 * open returns.
	 */
	private UserCenterPage page;

	/**
	 * Saves the account as a prior login would, opens the centre and returns its state text view.
	 */
	private TextView stateOf(String userid, String account, String password) {
		saveAccount(userid, account, password);
		return open(account);
	}

	private TextView open(String account) {
		final UserCenterPage page = start(UserCenterPage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCenterPage.class));
		final TextView state = (TextView) page.findViewById(R.id.user_center_text5);
		waitFor("the state", new Condition() {
			public boolean holds() {
				return state.getText().length() > 0;
			}
		});
		this.page = page;
		return state;
	}

	@Test
	public void showsAVipAccountAsNormal() {
		// The vip account shows as logged in and normal, with its account name in text1 and the
		// register entry hidden.
		assertEquals("已登陆,正常", stateOf("u1002", "vip", "vip123").getText().toString());
		assertEquals("vip", ((TextView) page.findViewById(R.id.user_center_text1)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.user_regist).getVisibility());
		// its [users] row sets market2/market3: 积分转赠 works (a disabled button refuses the click)
		ShadowView.clickOn(page.findViewById(R.id.user_center_market_button2));
		// The page itself starts the score-send page, so the intent is read from the page's
		// shadow.
		assertEquals(UserScoreSendPage.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theFlaggedButtonsStayOffWithoutTheStateReply() {
		saveAccount("u1002", "vip", "vip123");
		// The server is stopped before the page opens, so no state reply can arrive.
		server.stop();
		final UserCenterPage page = start(UserCenterPage.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterPage.class));
		// Both market buttons are checked right after start with no waiting: they must begin
		// disabled and be enabled only by the reply.
		assertEquals(false, page.findViewById(R.id.user_center_market_button2).isEnabled());
		assertEquals(false, page.findViewById(R.id.user_center_market_button3).isEnabled());
	}

	@Test
	public void aLapsedVipIsSentToCharge() {
		// After the lapsed VIP's state is handled, the charge tip is started from the application
		// context and so is read from the application's shadow.
		assertEquals("VIP过期", stateOf("u1003", "lapsed", "lapsed123").getText().toString());
		final Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserChargeTipPage.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aLapsedTrialGetsTheTrialTipAndMayRegister() {
		// The trial account is built directly in the server's users table with user type t, pay 0
		// and an end date long past, and is also saved locally, so the state reply reports an
		// expired trial.
		final Map<String, String> row = server.data().addRow("users");
		row.put("userid", "u2001");
		row.put("account", "trial1");
		row.put("password", "t1");
		row.put("user_type", "t");
		row.put("pay", "0");
		row.put("edate", "2000-01-01");
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser("t", "trial1", "t1", "", "", "", "u2001");
		assertEquals("试用期过期", open("trial1").getText().toString());
		// For a trial account, text1 shows a fixed label in place of the account name.
		assertEquals("试用账户", ((TextView) page.findViewById(R.id.user_center_text1)).getText().toString());
		final Intent tip = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserTrialExpiredTipPage.class.getName(), tip.getComponent().getClassName());

		// Button2 is hidden for the trial account, while the register entry still works and passes
		// trial_user as true.
		assertEquals(View.GONE, page.findViewById(R.id.user_center_button2).getVisibility());
		page.findViewById(R.id.user_regist).performClick();
		final Intent regist = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(UserRegistPage.class.getName(), regist.getComponent().getClassName());
		assertEquals(true, regist.getBooleanExtra("trial_user", false));
	}
}
