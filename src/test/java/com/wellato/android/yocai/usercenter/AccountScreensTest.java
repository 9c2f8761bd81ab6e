/*
 * Drives the register, modify-password, change-password and retrieve-password screens by typing
 * into their fields and clicking their buttons. It then checks toasts, activity results, the
 * server's rows and the current user in UserManager. Local refusals show their toast at once and
 * are read with lastToast, while steps that need the server's answer are awaited with
 * waitForToast. Each test reuses one screen instance across its attempts, so later fills overwrite
 * the earlier values.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** usercenter's register and modify-password screens against the accounts of the stand-in server. */
public class AccountScreensTest extends AppTestCase {

	/**
	 * Types the same password into both the password field and its confirmation, so between
	 * attempts only the name and email vary.
	 */
	private void fillRegister(Activity page, String name, String password, String email) {
		type(page, R.id.et_act_user_register_username, name);
		type(page, R.id.et_act_user_register_password, password);
		type(page, R.id.et_act_user_register_ensure_password, password);
		type(page, R.id.et_act_user_register_email, email);
	}

	@Test
	public void registerChecksTheNameThenCreatesTheAccountAndLogsIn() {
		final UserRegisterAct page = start(UserRegisterAct.class,
				new Intent(RuntimeEnvironment.getApplication(), UserRegisterAct.class));
		// The name with an underscore is refused by the screen itself, so its toast is already
		// there when read.
		fillRegister(page, "a_b", "secret1", "x@example.com");
		page.findViewById(R.id.btn_act_user_register_register).performClick();
		assertEquals(string(R.string.account_not_match), lastToast());

		fillRegister(page, "demo", "secret1", "x@example.com");
		// demo is an account the server already holds, so the name check reports it taken and
		// shows the marker image.
		page.findViewById(R.id.btn_act_user_register_test_username).performClick();
		waitForToast(string(R.string.username_invalide));
		assertEquals(View.VISIBLE, page.findViewById(R.id.act_user_register_image).getVisibility());

		// A well-formed new name with a malformed email is refused by the email check.
		fillRegister(page, "newbie", "secret1", "bad-mail");
		page.findViewById(R.id.btn_act_user_register_register).performClick();
		waitForToast(string(R.string.email_not_match));

		fillRegister(page, "newbie", "secret1", "newbie@example.com");
		page.findViewById(R.id.btn_act_user_register_register).performClick();
		waitForToast(string(R.string.regist_success));
		// Success both creates the server's users row and logs the new account in, so newbie
		// becomes the current user.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
		assertNotNull(server.data().first("users", "account", "newbie"));
		assertEquals("newbie", UserManager.getInstance(page).getCurrentUser().account);
	}

	@Test
	public void modifyPasswordFromTheSettingActionSendsItEncoded() {
		// Opened through IntentFactory with the setting's action name rather than by class, so
		// this also covers the mapping from that action to the screen.
		final Activity page = startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(),
				"com.wellato.android.yocai.modify_password"));
		type(page, R.id.et_act_user_register_username, "demo");
		type(page, R.id.et_act_user_register_password, "demo123");
		type(page, R.id.et_act_user_new_password, "abc456");
		// The new password and its confirmation differ, so the screen refuses before sending
		// anything.
		type(page, R.id.et_act_user_ensure_password, "abc999");
		page.findViewById(R.id.btn_act_ok).performClick();
		assertEquals(string(R.string.password_not_same), lastToast());

		// The confirmation now matches but the old password is wrong, so the change is refused and
		// the screen stays open.
		type(page, R.id.et_act_user_register_password, "wrong12");
		type(page, R.id.et_act_user_ensure_password, "abc456");
		page.findViewById(R.id.btn_act_ok).performClick();
		waitForToast(string(R.string.password_modify_failed));
		assertFalse(page.isFinishing());

		type(page, R.id.et_act_user_register_password, "demo123");
		page.findViewById(R.id.btn_act_ok).performClick();
		waitForToast(string(R.string.password_modify_success));
		// No request carries the old password as typed; the value the screen sends for it is
		// encoded.
		assertEquals(0, requestsWith("oldpassword=demo123"));
	}

	@Test
	public void changePwdLogsOutAfterTheChange() {
		// Saves demo's account locally first, so the change screen has a current user to change
		// and later clear.
		saveAccount("u1001", "demo", "demo123");
		final UserChangePwdAct page = start(UserChangePwdAct.class,
				new Intent(RuntimeEnvironment.getApplication(), UserChangePwdAct.class));
		type(page, R.id.alert_dialog_view_revisepwd_old, "demo123");
		// abc is shorter than the six-character minimum the toast names, so it is refused locally.
		type(page, R.id.alert_dialog_view_revisepwd_new, "abc");
		type(page, R.id.alert_dialog_view_revisepwd_again, "abc");
		page.findViewById(R.id.alert_dialog_view_submit).performClick();
		assertEquals("密码最少为6位", lastToast());

		type(page, R.id.alert_dialog_view_revisepwd_new, "abc456");
		type(page, R.id.alert_dialog_view_revisepwd_again, "abc456");
		page.findViewById(R.id.alert_dialog_view_submit).performClick();
		waitForToast("密码修改成功,请重新登陆");
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
		// A successful change clears the current user, so the next step has to be a fresh login.
		assertNull(UserManager.getInstance(page).getCurrentUser());
	}

	@Test
	public void retievePwdShowsTheQuestionThenThePassword() {
		final UserRetievePwdAct page = start(UserRetievePwdAct.class,
				new Intent(RuntimeEnvironment.getApplication(), UserRetievePwdAct.class));
		type(page, R.id.alert_dialog_view_retrieve_username, "vip");
		// Submitting before the security question has been fetched only shows a toast; the
		// identity button is what fetches the question.
		page.findViewById(R.id.alert_dialog_view_retrieve_submit).performClick();
		assertEquals("暂时无法获取该用户安全问题", lastToast());
		page.findViewById(R.id.alert_dialog_view_retrieve_identity).performClick();
		final TextView question = (TextView) page.findViewById(R.id.alert_dialog_view_retrieve_question);
		waitFor("the question", new Condition() {
			public boolean holds() {
				return question.getText().length() > 0;
			}
		});
		assertEquals("您的小学校名是？", question.getText().toString());
		type(page, R.id.alert_dialog_view_retrieve_answer, "实验小学");
		page.findViewById(R.id.alert_dialog_view_retrieve_submit).performClick();
		waitForToast("找回密码成功");
		// With the right answer the screen shows vip's password, the same one the user-centre
		// tests log in with.
		assertEquals("vip123", ((TextView) page.findViewById(R.id.alert_dialog_view_retrieve_password)).getText().toString());
	}
}
