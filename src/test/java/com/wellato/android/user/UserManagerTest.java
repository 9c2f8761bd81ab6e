/*
 * Checks that an account saved through the AppTestCase helper, which writes via the yocai
 * UserManager, becomes the user module's current user and MainApplication's user id. A listener
 * records each login and logout. The final list therefore shows both the order of events and that
 * each save produced exactly one event.
 */
package com.wellato.android.user;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.MainApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** One login for the whole program: what the V1 user manager stores is the user module's current user. */
public class UserManagerTest extends AppTestCase {

	@Test
	public void aLoginStoredByTheV1ManagerIsTheCurrentUserAndIsAnnounced() {
		final UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication());
		final ArrayList<String> events = new ArrayList<String>();
		users.addListener(new UserListener() {
			public void onLogin(UserInfo user, boolean changed) {
				events.add("login " + user.account);
			}

			public void onLogout(int reason) {
				events.add("logout");
			}
		});
		assertNull(users.getCurrentUser());
		// With nothing saved, the application's user id is guest.
		assertEquals("guest", MainApplication.getUserID());

		saveAccount("u1001", "demo", "demo123");
		assertEquals("demo", users.getCurrentUser().account);
		assertEquals("u1001", MainApplication.getUserID());
		// Saving the guest id with an empty account and password counts as a logout.
		saveAccount("guest", "", "");
		assertFalse(users.isLoggedIn());
		assertEquals("[login demo, logout]", events.toString());
	}
}
