/*
 * Reaches the me tab's screens from the home page after a silent login, or starts the user detail
 * screen directly with a User extra. meTab() saves an account, opens home, and waits for the exact
 * request counts that mark the silent login and the user centre load. waitForDialog() polls the
 * latest shown dialog for a piece of text. Screens that return a result are followed, then fed
 * back with returnResult using the intent peeked before follow, so the caller refreshes.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.user.UserManager;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screens of the me tab: user detail, pay, about, as the user centre opens them. */
public class UserCenterScreensTest extends AppTestCase {

	/**
	 * The waits compare request counts to exactly 1, so meTab suits one call per test on a fresh
	 * server log.
	 */
	private HomePage meTab(String userid, String account, String password) {
		saveAccount(userid, account, password);
		final HomePage home = openHome();
		waitFor("the silent login", new Condition() {
			public boolean holds() {
				return requestsWith("opt=user_login") == 1 && requestsWith("opt=mx") == 1;
			}
		});
		home.findViewById(R.id.home_btn_me).performClick();
		waitFor("the user centre", new Condition() {
			public boolean holds() {
				return requestsWith("opt=yh") == 1 && home.findViewById(R.id.act_progressbar).getVisibility() == View.GONE;
			}
		});
		return home;
	}

	/**
	 * Waits until the latest dialog is showing and contains the text. It then returns
	 * ShadowDialog.getLatestDialog(), the dialog the wait accepted.
	 */
	private Dialog waitForDialog(final String text) {
		waitFor("a dialog with " + text, new Condition() {
			public boolean holds() {
				final Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && visibleText(dialog.getWindow().getDecorView()).contains(text);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void userDetailChangesTheNickAndThePassword() {
		final HomePage home = meTab("u1001", "demo", "demo123");
		home.findViewById(R.id.act_user_infor).performClick();
		// The intent is peeked before follow() so it is still available for returnResult below.
		final Intent asked = Shadows.shadowOf(home).peekNextStartedActivity();
		final UserDetailAct detail = (UserDetailAct) follow(home);
		// An empty nick is refused with the edit_nodata toast before any change is sent.
		type(detail, R.id.act_rigister_nick, "");
		detail.findViewById(R.id.act_rigister_submit).performClick();
		assertEquals(string(R.string.edit_nodata), lastToast());

		type(detail, R.id.act_rigister_nick, "小明");
		detail.findViewById(R.id.act_rigister_submit).performClick();
		waitFor("the change", new Condition() {
			public boolean holds() {
				return detail.isFinishing();
			}
		});
		assertEquals("小明", server.data().first("users", "account", "demo").get("nick"));
		assertEquals("小明", ((User) Shadows.shadowOf(detail).getResultIntent().getSerializableExtra("key_menu")).nick);

		// the user centre keeps the user handed back, and opens the details with it again
		returnResult(home, asked, detail);
		// A second yh request with the progress bar gone marks the user centre reloading after the
		// result.
		waitFor("the user centre's refresh", new Condition() {
			public boolean holds() {
				return requestsWith("opt=yh") == 2 && home.findViewById(R.id.act_progressbar).getVisibility() == View.GONE;
			}
		});
		home.findViewById(R.id.act_user_infor).performClick();
		final UserDetailAct again = (UserDetailAct) follow(home);
		// The change-password button switches the form to the old and new password fields. On
		// success both the server row and the saved account hold the new password.
		again.findViewById(R.id.act_rigister_changepw).performClick();
		type(again, R.id.act_rigister_old, "demo123");
		type(again, R.id.act_rigister_password1, "newpw1");
		type(again, R.id.act_rigister_password2, "newpw1");
		again.findViewById(R.id.act_rigister_submit).performClick();
		waitFor("the password change", new Condition() {
			public boolean holds() {
				return again.isFinishing();
			}
		});
		assertEquals("newpw1", server.data().first("users", "account", "demo").get("password"));
		assertEquals("newpw1", new UserManager(home).getUserData().password);
	}

	@Test
	public void aChangeForAnUnknownAccountShowsTheFailure() {
		// u9999 has no account on the server, so the nick change fails with a toast and the screen
		// stays open.
		final User stranger = new User();
		stranger.userid = "u9999";
		stranger.account = "nobody";
		stranger.password = "pw";
		stranger.nick = "无名";
		final UserDetailAct detail = start(UserDetailAct.class, new Intent().setClassName("com.wellato.android.yocai",
				UserDetailAct.class.getName()).putExtra("key_menu", stranger));
		type(detail, R.id.act_rigister_nick, "有名");
		detail.findViewById(R.id.act_rigister_submit).performClick();
		waitForToast(string(R.string.edit_failture));
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aUserWithoutANickChangesOnlyThePassword() {
		// This User has no nick set, and the password change still goes through to the server.
		final User plain = new User();
		plain.userid = "u1001";
		plain.account = "demo";
		plain.password = "demo123";
		final UserDetailAct detail = start(UserDetailAct.class, new Intent().setClassName("com.wellato.android.yocai",
				UserDetailAct.class.getName()).putExtra("key_menu", plain));
		detail.findViewById(R.id.act_rigister_changepw).performClick();
		type(detail, R.id.act_rigister_old, "demo123");
		type(detail, R.id.act_rigister_password1, "newpw1");
		type(detail, R.id.act_rigister_password2, "newpw1");
		detail.findViewById(R.id.act_rigister_submit).performClick();
		waitFor("the password change", new Condition() {
			public boolean holds() {
				return detail.isFinishing();
			}
		});
		assertEquals("newpw1", server.data().first("users", "account", "demo").get("password"));
	}

	@Test
	public void payShowsThePricesMakesAnOrderAndReportsItsState() {
		final HomePage home = meTab("u1001", "demo", "demo123");
		home.findViewById(R.id.act_user_center_pay).performClick();
		final PayAct pay = (PayAct) follow(home);
		// The first prices row gives yprice, and the year label must show it followed by "元".
		final Map<String, String> prices = server.table("prices").get(0);
		waitFor("the prices", new Condition() {
			public boolean holds() {
				return ((TextView) pay.findViewById(R.id.act_pay_year)).getText().toString().contains(prices.get("yprice") + "元");
			}
		});
		pay.findViewById(R.id.act_pay_zhifubao).performClick();
		// Choosing Alipay creates one order whose amount is the year price, then starts the
		// payment page.
		waitFor("the order", new Condition() {
			public boolean holds() {
				return server.table("orders").size() == 1 && Shadows.shadowOf(pay).peekNextStartedActivity() != null;
			}
		});
		final Map<String, String> order = server.table("orders").get(0);
		assertEquals(prices.get("yprice"), order.get("amount"));
		final Intent asked = Shadows.shadowOf(pay).peekNextStartedActivity();
		final Activity page = follow(pay);
		assertTrue(page instanceof PayWebviewAct);
		final String url = Shadows.shadowOf((WebView) page.findViewById(R.id.act_report_webview)).getLastLoadedUrl();
		// The payment page loads a URL under the server's /payment/ path that contains the order
		// id.
		assertTrue(url, url.startsWith(server.url() + "/payment/") && url.contains(order.get("id")));
		page.findViewById(R.id.comeback).performClick();
		returnResult(pay, asked, page);

		// The first dialog asks whether payment is done. Confirming it leads to a dialog offering
		// a refresh.
		waitForDialog("已完成支付").findViewById(R.id.item_button_ok).performClick();
		final Dialog paying = waitForDialog("刷新");
		// The order is marked paid before the refresh is pressed, so the next check finds it paid.
		// The following dialog shows the amount, and confirming it finishes the pay screen with
		// RESULT_OK.
		server.markPaid(order.get("id"));
		paying.findViewById(R.id.item_button_ok).performClick();
		final Dialog paid = waitForDialog("支付金额：" + order.get("amount"));
		paid.findViewById(R.id.item_button_ok).performClick();
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
	}

	@Test
	public void aboutShowsTheAppTexts() {
		final HomePage home = meTab("u1001", "demo", "demo123");
		// The about button opens AboutAct, whose text includes the app_version string.
		home.findViewById(R.id.app_about).performClick();
		final Activity about = follow(home);
		assertTrue(about instanceof AboutAct);
		assertTrue(visibleText(about.getWindow().getDecorView()).contains(string(R.string.app_version)));
	}
}
