/*
 * Drives the user module's change-password and retrieve-password pages through their buttons, then
 * checks the toasts shown and the rows the test server ends up holding. Each test types into the
 * page's fields with type() and clicks. Where validation is expected to toast synchronously, it
 * reads the toast at once. Otherwise it calls waitFor or waitForToast, which idle the main looper
 * until the reply from the worker thread has been posted. Account state is seeded first, either
 * with saveAccount or by adding rows to the server's data directly.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Change and retrieve password of the user module, checked by the stand-in server. */
public class PasswordPagesTest extends AppTestCase {

	/**
	 * Builds an explicit intent for the given class and starts it through AppTestCase.start, which
	 * runs the activity through setup before returning it.
	 */
	private <T extends Activity> T open(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	@Test
	public void changePasswordNeedsTheOldOneAndClosesWithOk() {
		// The change succeeds below only with demo123, so the server's users row for demo is taken
		// to hold that password.
		saveAccount("u1001", "demo", "demo123");
		final UserChangePasswdPage page = open(UserChangePasswdPage.class);
		type(page, R.id.user_change_password_input2, "new456");
		type(page, R.id.user_change_password_input3, "new456");
		page.findViewById(R.id.user_change_password_button1).performClick();
		// The toast is read right after the click with no waiting, so the empty-old-password check
		// must toast on the click itself.
		assertEquals("旧密码不能为空", lastToast());

		type(page, R.id.user_change_password_input1, "wrong");
		page.findViewById(R.id.user_change_password_button1).performClick();
		// A wrong old password is rejected by the server, and the page must stay open so the user
		// can retry.
		waitForToast("密码修改失败");
		assertFalse(page.isFinishing());

		type(page, R.id.user_change_password_input1, "demo123");
		page.findViewById(R.id.user_change_password_button1).performClick();
		// Success shows as the page finishing, which happens only once the reply is handled, so
		// waitFor idles the looper until then.
		waitFor("the change", new Condition() {
			public boolean holds() {
				return page.isFinishing();
			}
		});
		// The result code is read from the Robolectric shadow because the page was started
		// directly, and the server row then proves that the new password was stored.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
		assertEquals("new456", server.data().first("users", "account", "demo").get("password"));
	}

	@Test
	public void retrieveAsksTheQuestionThenShowsThePassword() {
		final UserRetrievePasswdPage page = open(UserRetrievePasswdPage.class);
		// With the username empty, the first button toasts at once.
		page.findViewById(R.id.user_retrieve_passwd_button1).performClick();
		assertEquals("用户名为空，请填写用户名", lastToast());

		type(page, R.id.user_retrieve_passwd_input1, "demo");
		page.findViewById(R.id.user_retrieve_passwd_button1).performClick();
		// The second input receives the security question from the reply; it starts empty, so
		// non-empty text marks that the reply has arrived.
		final EditText question = (EditText) page.findViewById(R.id.user_retrieve_passwd_input2);
		waitFor("the question", new Condition() {
			public boolean holds() {
				return question.getText().length() > 0;
			}
		});
		assertEquals("您的出生地是？", question.getText().toString());
		// Once filled, the question field is expected to be disabled.
		assertFalse(question.isEnabled());

		type(page, R.id.user_retrieve_passwd_input3, "上海");
		page.findViewById(R.id.user_retrieve_passwd_button2).performClick();
		// A wrong answer is refused first, and the same page then takes the right answer.
		waitForToast("找回密码失败");
		type(page, R.id.user_retrieve_passwd_input3, "杭州");
		page.findViewById(R.id.user_retrieve_passwd_button2).performClick();
		waitForToast("找回密码成功");
		// On success the password is written into this text view, where the test reads it back.
		assertEquals("demo123", ((TextView) page.findViewById(R.id.user_retrieve_passwd_text)).getText().toString());
	}

	@Test
	public void retrieveForAnAccountWithoutAQuestionSaysSo() {
		// a trial registration (5917) stores an empty question
		final Map<String, String> ask = server.data().addRow("user_asks");
		ask.put("account", "trial1");
		ask.put("ask", "");
		ask.put("answer", "");
		final UserRetrievePasswdPage page = open(UserRetrievePasswdPage.class);
		type(page, R.id.user_retrieve_passwd_input1, "trial1");
		page.findViewById(R.id.user_retrieve_passwd_button1).performClick();
		// An empty question counts as no question: the page toasts instead of filling the field.
		waitForToast("暂时无法获取该用户安全问题");
		// The loading indicator must be hidden again once the reply is handled, even though no
		// question was shown.
		assertEquals(View.GONE, page.findViewById(R.id.item_loading).getVisibility());
		// Exactly one request carries code=5904, so the page must not repeat the fetch.
		assertEquals(1, requestsWith("code=5904"));
	}
}
