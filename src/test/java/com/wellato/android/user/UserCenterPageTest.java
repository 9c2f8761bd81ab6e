package com.wellato.android.user;

import android.content.Intent;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The user centre asks the stand-in for the account's state (5907) and shows it. */
public class UserCenterPageTest extends AppTestCase {

	private TextView stateOf(String userid, String account, String password) {
		saveAccount(userid, account, password);
		final UserCenterPage page = start(UserCenterPage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserCenterPage.class));
		final TextView state = (TextView) page.findViewById(R.id.user_center_text5);
		waitFor("the state", new Condition() {
			public boolean holds() {
				return state.getText().length() > 0;
			}
		});
		assertEquals(account, ((TextView) page.findViewById(R.id.user_center_text1)).getText().toString());
		return state;
	}

	@Test
	public void showsAVipAccountAsNormal() {
		assertEquals("已登陆,正常", stateOf("u1002", "vip", "vip123").getText().toString());
	}

	@Test
	public void aLapsedVipIsSentToCharge() {
		assertEquals("VIP过期", stateOf("u1003", "lapsed", "lapsed123").getText().toString());
		final Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserChargeTipPage.class.getName(), next.getComponent().getClassName());
	}
}
