/*
 * Walks the registration page from a fresh start to a stored account: the area list, the name
 * check, a password mismatch and the final registration. Each step is checked against the page's
 * text or toast and against the server's users table.
 */
package com.wellato.android.user;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registration: the areas load when the network is up, the name is checked (5902), then 5901 adds the account. */
public class UserRegistPageTest extends AppTestCase {

	@Test
	public void checksTheNameThenRegisters() {
		final UserRegistPage page = start(UserRegistPage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserRegistPage.class));
		// The area list loads on a connectivity broadcast, so one is sent and the main looper
		// idled before the spinner is read.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		final Spinner areas = (Spinner) page.findViewById(R.id.user_regist_spinner);
		assertEquals("北京", areas.getSelectedItem());

		type(page, R.id.user_regist_input1, "demo");
		page.findViewById(R.id.user_regist_button1).performClick();
		final TextView text = (TextView) page.findViewById(R.id.user_regist_text);
		waitFor("the check", new Condition() {
			public boolean holds() {
				return text.getText().length() > 0;
			}
		});
		// The name-check answer is written into user_regist_text, not toasted; demo already exists
		// on the server.
		assertEquals("账户已被注册，请重新输入", text.getText().toString());

		type(page, R.id.user_regist_input1, "newbie");
		type(page, R.id.user_regist_input2, "pw1");
		type(page, R.id.user_regist_input3, "pw2");
		type(page, R.id.user_regist_input7, "人民路1号");
		page.findViewById(R.id.user_regist_button2).performClick();
		waitForToast("密码不一致");
		// The mismatch is refused before any users row for newbie is added.
		assertNull(server.data().first("users", "account", "newbie"));

		type(page, R.id.user_regist_input3, "pw1");
		page.findViewById(R.id.user_regist_button2).performClick();
		waitForToast("账户注册成功");
		assertTrue(page.isFinishing());
		// The new account is stored with user type c.
		assertEquals("c", server.data().first("users", "account", "newbie").get("user_type"));
	}
}
