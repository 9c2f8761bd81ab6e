/*
 * Walks from UserLoginTipPage to the login screen. The tip's second button starts
 * UserRegistNewAct, and its first finishes the tip and starts UserLoginNewAct with start_type
 * true. The login refuses empty fields locally, and it stays open after a wrong password. On the
 * right password it finishes with u1001 as the current user, after exactly one 5907 request.
 */
package com.wellato.android.yocai.usercenter;

import android.content.Intent;

import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login tip that login-only screens open, and the login (5906, then 5907) it leads to. */
public class LoginNewTest extends AppTestCase {

	@Test
	public void theTipLeadsToLoginWhichChecksTheAccount() {
		final UserLoginTipPage tip = start(UserLoginTipPage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserLoginTipPage.class));
		tip.findViewById(R.id.user_login_tip_button2).performClick();
		assertEquals(UserRegistNewAct.class.getName(),
				Shadows.shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
		tip.findViewById(R.id.user_login_tip_button1).performClick();
		assertTrue(tip.isFinishing());
		// getNextStartedActivity above took the register intent off the queue, so the activity
		// followed here is the login one.
		final UserLoginNewAct login = (UserLoginNewAct) follow(tip);
		assertTrue(login.getIntent().getBooleanExtra("start_type", false));

		login.findViewById(R.id.act_login_user_login).performClick();
		assertEquals("用户名或密码为空，请填写完整", lastToast());
		type(login, R.id.act_user_login_username, "demo");
		type(login, R.id.act_user_login_password, "bad");
		login.findViewById(R.id.act_login_user_login).performClick();
		waitForToast("登陆失败");
		assertFalse(login.isFinishing());

		type(login, R.id.act_user_login_password, "demo123");
		login.findViewById(R.id.act_login_user_login).performClick();
		waitForToast(string(R.string.login_success));
		assertTrue(login.isFinishing());
		assertEquals("u1001", UserManager.getInstance(login).getCurrentUser().userId);
		// The count covers both attempts, so the failed login sent no 5907 and only the successful
		// one did.
		assertEquals(1, requestsWith("code=5907"));
	}
}
