/*
 * Drives the login and register screens through their fields and buttons and checks both the
 * screen outcome and the test server's data. login() and register() type into a fresh screen and
 * press submit without waiting, so each test waits for finishing or a toast itself. Field checks
 * are verified by snapshotting server.requests().size() before the attempt and comparing it
 * afterwards: an unchanged size means the screen refused without sending.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.user.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Login (ui.UserLoginAct) and register (ui.UserRegistAct), as the home's tabs open them. */
public class UserAccountTest extends AppTestCase {

	/**
	 * Each call starts a new login screen, so several calls in one test each get their own screen.
	 */
	private UserLoginAct login(String account, String password) {
		final UserLoginAct login = start(UserLoginAct.class, new Intent(RuntimeEnvironment.getApplication(), UserLoginAct.class));
		type(login, R.id.act_user_login_username, account);
		type(login, R.id.act_user_login_password, password);
		login.findViewById(R.id.act_login_user_login).performClick();
		return login;
	}

	@Test
	public void rightAccountLogsInAndIsSaved() {
		final UserLoginAct login = login("demo", "demo123");
		waitFor("the login", new Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		});
		// A successful login returns RESULT_OK with the User under "key_menu", and UserManager
		// afterwards holds the same account and password.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
		final User user = (User) Shadows.shadowOf(login).getResultIntent().getSerializableExtra("key_menu");
		assertEquals("u1001", user.userid);
		final User saved = new UserManager(RuntimeEnvironment.getApplication()).getUserData();
		assertEquals("demo", saved.account);
		assertEquals("demo123", saved.password);
	}

	@Test
	public void wrongPasswordShowsTheFailureAndEmptyFieldsSendNothing() {
		final UserLoginAct login = login("demo", "nope");
		waitForToast(string(R.string.login_failture));
		assertFalse(login.isFinishing());

		// Snapshot of the request count. After the empty-password attempt the count must be
		// unchanged.
		final int sent = server.requests().size();
		login("demo", "");
		assertEquals(string(R.string.login_nodata), lastToast());
		assertEquals(sent, server.requests().size());
	}

	/**
	 * Reaches the register screen through the login screen's register button and follow(). It
	 * fills both password fields, a fixed nick and the account, then submits.
	 */
	private UserRegistAct register(String account, String password1, String password2) {
		final UserLoginAct login = start(UserLoginAct.class, new Intent(RuntimeEnvironment.getApplication(), UserLoginAct.class));
		login.findViewById(R.id.act_login_user_register).performClick();
		final UserRegistAct regist = (UserRegistAct) follow(login);
		type(regist, R.id.act_rigister_username, account);
		type(regist, R.id.act_rigister_password1, password1);
		type(regist, R.id.act_rigister_password2, password2);
		type(regist, R.id.act_rigister_nick, "新用户");
		regist.findViewById(R.id.act_rigister_submit).performClick();
		return regist;
	}

	@Test
	public void registerCreatesTheAccountAndLogsIn() {
		final UserRegistAct regist = register("newbie", "pw1234", "pw1234");
		waitFor("the registration", new Condition() {
			public boolean holds() {
				return regist.isFinishing();
			}
		});
		// The server row for the new account supplies the userid, which must match both the
		// returned User and the one UserManager saved.
		final Map<String, String> row = server.data().first("users", "account", "newbie");
		assertNotNull(row);
		assertEquals("pw1234", row.get("password"));
		final User user = (User) Shadows.shadowOf(regist).getResultIntent().getSerializableExtra("key_menu");
		assertEquals(row.get("userid"), user.userid);
		assertEquals(row.get("userid"), new UserManager(RuntimeEnvironment.getApplication()).getUserData().userid);
	}

	@Test
	public void registerRefusesAUsedAccountAndBadFields() {
		// "demo" already exists, so the server refuses, the screen toasts and stays open.
		final UserRegistAct used = register("demo", "x1", "x1");
		waitForToast(string(R.string.rigister_account));
		assertFalse(used.isFinishing());

		final int sent = server.requests().size();
		// Mismatched passwords and an empty account each give their toast without a request, and
		// no row for "other" is created.
		register("other", "a1", "a2");
		assertEquals(string(R.string.rigister_password), lastToast());
		register("", "a1", "a1");
		assertEquals(string(R.string.login_nodata), lastToast());
		assertEquals(sent, server.requests().size());
		assertTrue(server.data().where("users", "account", "other").isEmpty());
	}
}
