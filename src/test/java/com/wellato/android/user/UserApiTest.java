/*
 * Clicks the API test screen's buttons and the bind page, then checks the toasts they show and the
 * server rows they leave. APITest's buttons are found by plain integer ids. Their replies arrive
 * as toasts, whose text is matched in part through waitForToastWith.
 */
package com.wellato.android.user;

import android.content.Intent;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The user API test screen's buttons and the bind page, against the stand-in server. */
public class UserApiTest extends AppTestCase {

	/**
	 * Works like waitForToast, but accepts any latest toast that contains the given part;
	 * lastToast is null until a toast appears, hence the null check.
	 */
	private void waitForToastWith(final String part) {
		waitFor("a toast with " + part, new Condition() {
			public boolean holds() {
				return lastToast() != null && lastToast().contains(part);
			}
		});
	}

	@Test
	public void apiButtonsReachTheServer() {
		final APITest test = start(APITest.class, new Intent(RuntimeEnvironment.getApplication(), APITest.class));
		// Button 1 is clicked before the request buttons; its own effect is not checked.
		test.findViewById(1).performClick();
		test.findViewById(5900).performClick();
		waitForToastWith("您的出生地是？");
		test.findViewById(5901).performClick();
		waitForToastWith("api - USER_REGIST \nuserType - c");
		// Registration is checked in the server data: the user_asks row for testuser2 holds the
		// answer that the screen sent.
		assertEquals("Nexus10", server.data().first("user_asks", "account", "testuser2").get("answer"));
		test.findViewById(5906).performClick();
		waitForToastWith("api - USER_LOGIN");
		// returnCode - 0 in the login toast is the success the test expects.
		assertTrue(lastToast().contains("returnCode - 0"));
	}

	@Test
	public void bindSavesTheUserAndTheDeviceIsKnownAfter() {
		saveAccount("u1001", "demo", "demo123");
		final UserBindTipPage page = start(UserBindTipPage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserBindTipPage.class));
		page.findViewById(R.id.user_bind_tip_button).performClick();
		waitForToast("绑定成功");
		assertTrue(page.isFinishing());
		// Binding must leave a bound_devices row for demo.
		assertNotNull(server.data().first("bound_devices", "account", "demo"));

		final APITest test = start(APITest.class, new Intent(RuntimeEnvironment.getApplication(), APITest.class));
		// Button 4 must then report returnCode 0 for USER_REGIST_CHECK once the bind is stored.
		test.findViewById(4).performClick();
		waitForToastWith("api - USER_REGIST_CHECK \nreturnCode - 0");
	}
}
