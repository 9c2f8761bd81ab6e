/*
 * Reaches UserCenterAct the way a user does, by logging in on UserLoginPage and starting the
 * activity that login launched. It then checks the account labels, the system and VIP message
 * lists and their paging, and the logout of an account bound to another device. It also follows
 * the pay and VIP dialogs to UserPayVipAct, a head picture update and a password change. Tests
 * seed server.data() rows such as sys_messages, bound_devices and avatars before or after the
 * centre opens. Results from started screens are fed back with returnResult or receiveResult, so
 * the centre's own result handling runs.
 */
package com.wellato.android.yocai.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserLoginPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentItem;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user centre as the login page opens it: the account's state (5907), messages, VIP and pay dialogs. */
public class UserCenterActTest extends AppTestCase {

	/** Logs in on the login page and opens the user centre it starts; waits for the account's state. */
	private UserCenterAct openAs(String account, String password) {
		final UserLoginPage login = start(UserLoginPage.class,
				new Intent(RuntimeEnvironment.getApplication(), UserLoginPage.class));
		type(login, R.id.act_user_login_username, account);
		type(login, R.id.act_user_login_password, password);
		login.findViewById(R.id.act_login_user_login).performClick();
		waitForToast("登陆成功");
		// The intent the login launched is taken from the application's queue and started here as
		// a real activity.
		final UserCenterAct centre = (UserCenterAct) startFromIntent(
				Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitFor("the account's state and head picture", new Condition() {
			public boolean holds() {
				// && binds before ||, so the wait ends when the centre finishes, or when the
				// status is filled and the progress bar is gone. The first case lets the
				// device-binding test return without waiting for labels that never fill.
				return centre.isFinishing() || text(centre, R.id.act_user_center_status).length() > 0
						&& centre.findViewById(R.id.act_list_progressbar).getVisibility() == View.GONE;
			}
		});
		return centre;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads from the latest dialog, so it must be called after the click that opened the dialog in
	 * question.
	 */
	private static View inDialog(int id) {
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().findViewById(id);
	}

	@Test
	public void showsAVipAccountAndItsSystemAndVipMessages() {
		final UserCenterAct centre = openAs("vip", "vip123");
		assertEquals("帐号：vip", text(centre, R.id.act_user_center_account));
		assertEquals("状态：已登陆,正常", text(centre, R.id.act_user_center_status));
		assertEquals("用户状态：VIP用户", text(centre, R.id.act_user_center_level));
		assertEquals("过期时间：2099-12-31", text(centre, R.id.act_user_center_deadtime));
		assertEquals("VIP续费", text(centre, R.id.act_user_center_pay));
		assertEquals("可用积分：800.0", text(centre, R.id.act_user_center_score));
		assertEquals("可用金豆：500", text(centre, R.id.act_user_center_gold));

		centre.findViewById(R.id.user_center_system_tv).performClick();
		final ListView system = (ListView) centre.findViewById(R.id.user_center_system_message);
		waitFor("the system messages", new Condition() {
			public boolean holds() {
				return system.getAdapter() != null;
			}
		});
		// Checks the adapter's own message list; in the paging test the adapter also has a
		// next-page row at position 30, beyond its messages.
		assertEquals(4, ((MessageAdapter) system.getAdapter()).getItems().size());
		assertEquals("积分规则调整", ((ContentItem) system.getAdapter().getItem(0)).title);
		// Clicking the second row opens a dialog titled with that message's title.
		system.performItemClick(null, 1, 1);
		assertEquals("系统维护通知", ((TextView) inDialog(R.id.message_title)).getText().toString());

		centre.findViewById(R.id.user_center_vip_tv).performClick();
		final ListView vip = (ListView) centre.findViewById(R.id.user_center_vip_message);
		waitFor("the VIP messages", new Condition() {
			public boolean holds() {
				return vip.getAdapter() != null;
			}
		});
		assertEquals(2, vip.getAdapter().getCount());
		// Selecting the VIP tab also checks its CheckedTextView.
		assertTrue(((android.widget.CheckedTextView) centre.findViewById(R.id.user_center_vip_tv)).isChecked());
	}

	@Test
	public void theNextPageOfSystemMessagesFollowsTheFirst() {
		// With the four messages the first test sees, the thirty extra rows make 34 system
		// messages, more than one page of 30.
		for (int i = 0; i < 30; i++) {
			final Map<String, String> row = server.data().addRow("sys_messages");
			row.put("id", "old" + i);
			row.put("type", "6");
			row.put("title", "旧消息" + i);
			row.put("content", "");
			row.put("time", "2014-04-01 08:00");
		}
		final UserCenterAct centre = openAs("demo", "demo123");
		centre.findViewById(R.id.user_center_system_tv).performClick();
		final ListView system = (ListView) centre.findViewById(R.id.user_center_system_message);
		waitFor("the first page", new Condition() {
			public boolean holds() {
				return system.getAdapter() != null;
			}
		});
		// 30 messages and the "next page" row
		system.getAdapter().getView(30, null, system).performClick();
		waitFor("the second page", new Condition() {
			public boolean holds() {
				return ((MessageAdapter) system.getAdapter()).getItems().size() > 30;
			}
		});
		// The second page is appended: the list now has 34 rows, and its first item is still the
		// one the first page began with.
		assertEquals(34, system.getAdapter().getCount());
		assertEquals("积分规则调整", ((ContentItem) system.getAdapter().getItem(0)).title);
	}

	@Test
	public void aLapsedVipIsShownExpiredAndGetsNoVipMessages() {
		final UserCenterAct centre = openAs("lapsed", "lapsed123");
		// lapsed's VIP has run out, so the status shows expired, the level shows an ordinary user
		// and the deadline label stays empty.
		assertEquals("状态：VIP过期", text(centre, R.id.act_user_center_status));
		assertEquals("用户状态：普通用户", text(centre, R.id.act_user_center_level));
		assertEquals("", text(centre, R.id.act_user_center_deadtime));
		centre.findViewById(R.id.user_center_vip_tv).performClick();
		// This account gets no VIP messages, so the centre shows the empty-data toast and never
		// sets an adapter.
		waitForToast(string(R.string.data_null));
		assertNull(((ListView) centre.findViewById(R.id.user_center_vip_message)).getAdapter());
	}

	@Test
	public void anAccountBoundToAnotherDeviceIsLoggedOut() {
		// Binding demo to another uuid and device id lets the login succeed, but the centre then
		// finishes and clears the current user.
		final Map<String, String> bound = server.data().addRow("bound_devices");
		bound.put("account", "demo");
		bound.put("uuid", "another-phone");
		bound.put("deviceid", "another-device");
		final UserCenterAct centre = openAs("demo", "demo123");
		assertTrue(centre.isFinishing());
		assertNull(UserManager.getInstance(centre).getCurrentUser());
	}

	@Test
	public void payDialogsOpenTheVipPaymentWithTheChosenType() {
		final UserCenterAct centre = openAs("demo", "demo123");
		// the pay dialog shows the mixed-pay row once the pay methods (5315) have come back
		waitFor("the mixed-pay row", new Condition() {
			public boolean holds() {
				// Each poll opens the pay dialog afresh and dismisses it while the mixed-pay row
				// is hidden, so the dialog left open is the one inDialog reads next.
				centre.findViewById(R.id.act_user_center_pay).performClick();
				final boolean shown = inDialog(R.id.layout_alert_dialog_view_method3).getVisibility() == View.VISIBLE;
				if (!shown) {
					ShadowDialog.getLatestDialog().dismiss();
				}
				return shown;
			}
		});
		// The third method starts UserPayVipAct with type 3 in data.
		inDialog(R.id.item_alert_dialog_view_method3).performClick();
		Intent pay = Shadows.shadowOf(centre).getNextStartedActivity();
		assertEquals(UserPayVipAct.class.getName(), pay.getComponent().getClassName());
		assertEquals(3, pay.getIntExtra("data", 0));

		// The VIP button opens a dialog whose first method is points, passed on as type 1.
		centre.findViewById(R.id.act_user_center_vip).performClick();
		assertEquals("积分支付", ((TextView) inDialog(R.id.item_alert_dialog_view_method1)).getText().toString());
		inDialog(R.id.item_alert_dialog_view_method1).performClick();
		pay = Shadows.shadowOf(centre).getNextStartedActivity();
		assertEquals(1, pay.getIntExtra("data", 0));

		// the payment screen, run as the centre started it: buys a month with points, then the centre refreshes
		final UserPayVipAct points = start(UserPayVipAct.class, pay);
		((android.widget.Spinner) points.findViewById(R.id.item_alert_dialog_view_month)).setSelection(1);
		waitFor("the month", new Condition() {
			public boolean holds() {
				return points.selectedIndex != 0;
			}
		});
		points.findViewById(R.id.item_alert_dialog_view_submit).performClick();
		waitForToast("购买成功");
		// Feeding the payment's result back to the centre should refresh the account's state,
		// which the wait below watches through the level label.
		returnResult(centre, pay, points);
		waitFor("the refreshed state", new Condition() {
			public boolean holds() {
				return text(centre, R.id.act_user_center_level).equals("用户状态：VIP用户");
			}
		});
		// A one-month purchase sets the deadline to one month from today.
		assertEquals("过期时间：" + java.time.LocalDate.now().plusMonths(1), text(centre, R.id.act_user_center_deadtime));
	}

	@Test
	public void aNewHeadPictureIsSetAndAChangedPasswordLeadsToTheLogin() throws Exception {
		final UserCenterAct centre = openAs("demo", "demo123");
		// The avatars row is seeded only after the centre has opened, so only the later visit can
		// pick it up from the server.
		final Map<String, String> uploaded = server.data().addRow("avatars");
		uploaded.put("account", "demo");
		uploaded.put("url", "/upload/avatar/demo-1-head.png");
		// as 5918 keeps it: a 12 x 12 picture
		final java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(12, 12, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, sent);
		// The picture goes into the row's data field Base64-encoded; its 12-pixel width tells it
		// apart from the 8 x 8 file picked below.
		uploaded.put("data", java.util.Base64.getEncoder().encodeToString(sent.toByteArray()));
		final java.io.File picture = java.io.File.createTempFile("head", ".png");
		final java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		centre.findViewById(R.id.act_user_center_photo).performClick();
		final Intent upload = Shadows.shadowOf(centre).getNextStartedActivity();
		assertEquals(UserPhotoUploadAct.class.getName(), upload.getComponent().getClassName());
		final Intent picked = new Intent();
		picked.putExtra("data", "/upload/avatar/demo-1-head.png");
		picked.setData(android.net.Uri.fromFile(picture));
		// The centre receives the upload result with the server address in data and a file uri for
		// the local picture.
		Shadows.shadowOf(centre).receiveResult(upload, Activity.RESULT_OK, picked);
		final android.widget.ImageView photo = (android.widget.ImageView) centre.findViewById(R.id.act_user_center_photo);
		waitFor("the new head picture", new Condition() {
			public boolean holds() {
				return photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
			}
		});
		// Setting the new picture marks the server row as current with 1.
		assertEquals("1", uploaded.get("current"));
		// the next visit shows it from the server
		final UserCenterAct later = start(UserCenterAct.class, new Intent(RuntimeEnvironment.getApplication(), UserCenterAct.class));
		final android.widget.ImageView laterPhoto = (android.widget.ImageView) later.findViewById(R.id.act_user_center_photo);
		waitFor("the head picture from the server", new Condition() {
			public boolean holds() {
				// A width of 12 proves the image came from the server row and not from the local 8
				// x 8 file.
				return laterPhoto.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
						&& ((android.graphics.drawable.BitmapDrawable) laterPhoto.getDrawable()).getBitmap().getWidth() == 12;
			}
		});

		centre.findViewById(R.id.act_user_center_password).performClick();
		final Intent change = Shadows.shadowOf(centre).getNextStartedActivity();
		final UserChangePwdAct password = start(UserChangePwdAct.class, change);
		type(password, R.id.alert_dialog_view_revisepwd_old, "demo123");
		type(password, R.id.alert_dialog_view_revisepwd_new, "demo456");
		type(password, R.id.alert_dialog_view_revisepwd_again, "demo456");
		password.findViewById(R.id.alert_dialog_view_submit).performClick();
		waitForToast("密码修改成功,请重新登陆");
		// Returning the change screen's result makes the centre start UserLoginNewAct and finish.
		returnResult(centre, change, password);
		assertEquals(UserLoginNewAct.class.getName(),
				Shadows.shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		assertTrue(centre.isFinishing());
		// The server's users row now holds the new password as it was typed.
		assertEquals("demo456", server.data().first("users", "account", "demo").get("password"));
	}
}
