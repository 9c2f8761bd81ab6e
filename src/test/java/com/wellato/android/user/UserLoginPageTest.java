/*
 * Drives the login page with accounts the test server knows, checking the toasts, the request log
 * and UserManager's current user after each attempt. A successful login finishes the page and
 * starts the next activity from the application context, so that intent is read from the
 * application's shadow. A wrong password leaves the page open and sets no current user.
 */
package com.wellato.android.user;

import android.content.Intent;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.usercenter.UserCenterAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login page (act_user_login3): 5906 at the stand-in, then the user centre (UserCenterAct). */
public class UserLoginPageTest extends AppTestCase {

	/**
	 * Starts the login page with a plain explicit intent and no extras.
	 */
	private UserLoginPage open() {
		return start(UserLoginPage.class, new Intent(RuntimeEnvironment.getApplication(), UserLoginPage.class));
	}

	@Test
	public void logsInAndOpensTheUserCentre() {
		final UserLoginPage page = open();
		type(page, R.id.act_user_login_username, "vip");
		type(page, R.id.act_user_login_password, "vip123");
		page.findViewById(R.id.act_login_user_login).performClick();
		waitForToast("登陆成功");
		assertTrue(page.isFinishing());
		final Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserCenterAct.class.getName(), next.getComponent().getClassName());
		assertEquals("vip", UserManager.getInstance(page).getCurrentUser().account);
		// The deadline comes from the server's reply for vip and is kept on the current user.
		assertEquals("2099-12-31", UserManager.getInstance(page).getCurrentUser().deadline);
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() {
		final UserLoginPage page = open();
		type(page, R.id.act_user_login_username, "vip");
		page.findViewById(R.id.act_login_user_login).performClick();
		// An empty password is caught on the page: the toast is read at once, and the request log
		// holds no code=5906 entry.
		assertEquals("用户名或密码为空，请填写完整", lastToast());
		assertEquals(0, requestsWith("code=5906"));

		type(page, R.id.act_user_login_password, "wrong");
		page.findViewById(R.id.act_login_user_login).performClick();
		// The wrong password does reach the server, and the failure keeps the page open.
		waitForToast("登陆失败");
		assertFalse(page.isFinishing());
		assertNull(UserManager.getInstance(page).getCurrentUser());

		page.findViewById(R.id.act_login_user_register).performClick();
		assertEquals(UserRegistPage.class.getName(),
				Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The close view of the page's alert dialog layout finishes the login page.
		page.findViewById(R.id.item_alert_dialog_view_close).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aTrialAccountIsReplacedByTheOneLoggedIn() {
		// A trial user is saved first, and trial_replace is set so that the page takes the
		// replacing path.
		UserManager.getInstance(RuntimeEnvironment.getApplication()).saveUser("t", "trial1", "t1", "", "", "", "u2001");
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginPage.class);
		intent.putExtra("trial_replace", true);
		final UserLoginPage page = start(UserLoginPage.class, intent);
		type(page, R.id.act_user_login_username, "demo");
		type(page, R.id.act_user_login_password, "demo123");
		page.findViewById(R.id.act_login_user_login).performClick();
		waitForToast("登陆成功");
		// That path sends exactly one request naming the trial account and none with code=5906,
		// yet still ends with demo as the current user.
		assertEquals(1, requestsWith("trial=trial1"));
		assertEquals(0, requestsWith("code=5906"));
		assertEquals("demo", UserManager.getInstance(page).getCurrentUser().account);
	}
}
