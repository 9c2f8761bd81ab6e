package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

/** usercenter's register and modify-password screens against the accounts of the stand-in server. */
public class AccountScreensTest extends AppTestCase {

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
		fillRegister(page, "a_b", "secret1", "x@example.com");
		page.findViewById(R.id.btn_act_user_register_register).performClick();
		assertEquals(string(R.string.account_not_match), lastToast());

		fillRegister(page, "demo", "secret1", "x@example.com");
		page.findViewById(R.id.btn_act_user_register_test_username).performClick();
		waitForToast(string(R.string.username_invalide));
		assertEquals(View.VISIBLE, page.findViewById(R.id.act_user_register_image).getVisibility());

		fillRegister(page, "newbie", "secret1", "bad-mail");
		page.findViewById(R.id.btn_act_user_register_register).performClick();
		waitForToast(string(R.string.email_not_match));

		fillRegister(page, "newbie", "secret1", "newbie@example.com");
		page.findViewById(R.id.btn_act_user_register_register).performClick();
		waitForToast(string(R.string.regist_success));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
		assertNotNull(server.data().first("users", "account", "newbie"));
		assertEquals("newbie", UserManager.getInstance(page).getCurrentUser().account);
	}

	@Test
	public void modifyPasswordFromTheSettingActionSendsItEncoded() {
		final Activity page = startFromIntent(IntentFactory.create(RuntimeEnvironment.getApplication(),
				"com.wellato.android.yocai.modify_password"));
		type(page, R.id.et_act_user_register_username, "demo");
		type(page, R.id.et_act_user_register_password, "demo123");
		type(page, R.id.et_act_user_new_password, "abc456");
		type(page, R.id.et_act_user_ensure_password, "abc999");
		page.findViewById(R.id.btn_act_ok).performClick();
		assertEquals(string(R.string.password_not_same), lastToast());

		type(page, R.id.et_act_user_register_password, "wrong12");
		type(page, R.id.et_act_user_ensure_password, "abc456");
		page.findViewById(R.id.btn_act_ok).performClick();
		waitForToast(string(R.string.password_modify_failed));
		assertFalse(page.isFinishing());

		type(page, R.id.et_act_user_register_password, "demo123");
		page.findViewById(R.id.btn_act_ok).performClick();
		waitForToast(string(R.string.password_modify_success));
		assertEquals(0, requestsWith("oldpassword=demo123"));
	}
}
