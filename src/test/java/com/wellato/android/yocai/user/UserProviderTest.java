/*
 * Inserts the same user twice through the content resolver and reads the result back through
 * UserManagerDb. The second insert must replace the first row rather than add one. Status 0 keeps
 * the user out of getLoginedUser, and status 1 puts it in.
 */
package com.wellato.android.yocai.user;

import android.content.ContentValues;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.data.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** yocai.user.UserProvider as the manifest declares it, read through UserManagerDb. */
public class UserProviderTest extends AppTestCase {

	/**
	 * Each call writes the same id, type and account, so only the password and status differ
	 * between the two inserts.
	 */
	private void save(String password, int status) {
		final ContentValues values = new ContentValues();
		values.put("id", "u1001");
		values.put("type", "c");
		values.put("account", "demo");
		values.put("password", password);
		values.put("status", status);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Users.CONTENT_URI, values);
	}

	@Test
	public void aSecondInsertOfTheSameUserUpdatesIt() {
		final UserManagerDb db = UserManagerDb.getInstance(RuntimeEnvironment.getApplication());
		assertNull(db.getTheUser("demo"));
		save("old", 0);
		assertEquals(0, db.getLoginedUser().size());
		save("new", 1);
		assertEquals(1, db.getAllLocalUser().size());
		final User user = db.getTheUser("demo");
		assertEquals("u1001", user.userid);
		assertEquals("new", user.password);
		assertEquals(1, db.getLoginedUser().size());
	}
}
