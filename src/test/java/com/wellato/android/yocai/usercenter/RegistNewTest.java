/*
 * Runs UserRegistNewAct end to end. It waits for three security questions to load into the spinner
 * and checks that a taken name is reported in the label. Submitting is refused until the agreement
 * dialog is confirmed, which ticks the agreement box. The final submit registers, stores the
 * answer in the server's user_asks row and logs in, with exactly one 5907 request.
 */
package com.wellato.android.yocai.usercenter;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register (usercenter): questions from 5900, name check 5902, register 5901, then login 5906 and 5907. */
public class RegistNewTest extends AppTestCase {

	@Test
	public void registersAfterTheAgreementAndLogsIn() {
		final UserRegistNewAct page = start(UserRegistNewAct.class,
				new Intent(RuntimeEnvironment.getApplication(), UserRegistNewAct.class));
		final Spinner questions = (Spinner) page.findViewById(R.id.alert_dialog_view_question);
		// The spinner has no adapter until the questions arrive, so the condition checks for null
		// before counting.
		waitFor("the questions", new Condition() {
			public boolean holds() {
				return questions.getAdapter() != null && questions.getAdapter().getCount() == 3;
			}
		});
		type(page, R.id.alert_dialog_view_username, "demo");
		page.findViewById(R.id.alert_dialog_view_check).performClick();
		final TextView label = (TextView) page.findViewById(R.id.alert_dialog_view_text);
		waitFor("the name check", new Condition() {
			public boolean holds() {
				return label.getText().length() > 0;
			}
		});
		// demo already exists, so the check writes its answer into the label rather than showing a
		// toast.
		assertEquals("账户已被注册，请重新输入", label.getText().toString());

		type(page, R.id.alert_dialog_view_username, "fresh");
		type(page, R.id.alert_dialog_view_password, "fresh123");
		type(page, R.id.alert_dialog_view_password2, "fresh123");
		type(page, R.id.alert_dialog_view_answer, "北京");
		page.findViewById(R.id.alert_dialog_view_submit).performClick();
		assertEquals("请先阅读并同意用户协议", lastToast());
		// Tapping the agreement text opens a dialog; pressing that dialog's submit button is what
		// ticks act_auto_read here.
		page.findViewById(R.id.act_auto_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.item_alert_dialog_view_submit).performClick();
		assertTrue(((CheckBox) page.findViewById(R.id.act_auto_read)).isChecked());

		page.findViewById(R.id.alert_dialog_view_submit).performClick();
		waitForToast(string(R.string.login_success));
		assertTrue(page.isFinishing());
		assertEquals("北京", server.data().first("user_asks", "account", "fresh").get("answer"));
		assertEquals("fresh", UserManager.getInstance(page).getCurrentUser().account);
		assertEquals(1, requestsWith("code=5907"));
	}
}
