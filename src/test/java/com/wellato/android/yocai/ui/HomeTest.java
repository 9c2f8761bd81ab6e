/*
 * Tests the home screen one tab at a time. Each tab's list is compared with the server's tables,
 * and the strategy tab pages by its footer row. My-stocks while logged out goes through the login
 * screen, and the me tab shows user data after a silent login from a saved account. Every tab
 * survives the home being recreated, and back must be pressed twice to leave. Request counts,
 * matched by fragments of the query strings, show how many times each load happened.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestCase {

	@Test
	public void modelTabListsTheServersModelsAndChecksForUpdatesSilently() {
		final HomePage home = loggedInHome();
		final List<Map<String, String>> models = server.table("models");
		final ListAdapter list = waitForList(home, models.size());
		assertEquals(models.size(), list.getCount());
		final String text = visibleText(home.getWindow().getDecorView());
		assertTrue(text, text.contains(models.get(0).get("name")));
		assertTrue(text, text.contains(models.get(0).get("profit") + "%"));
		// The update screen must end on its own with no dialog shown, which is what makes the
		// check silent.
		final Activity update = startFromIntent(updateCheck);
		assertTrue(update instanceof SoftwareUpdateAct);
		waitFor("the update check", new Condition() {
			public boolean holds() {
				return requestsWith("i=app_upgrade") == 1;
			}
		});
		waitFor("the check to end", new Condition() {
			public boolean holds() {
				return ((SoftwareUpdateAct) update).isFinishing();
			}
		});
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void strategyTabPagesWithTheNextPageButton() {
		final HomePage home = openHome();
		home.findViewById(R.id.home_btn_strategy).performClick();
		final int all = server.table("strategies").size();
		// The first page fills positions 0 to 29 and the footer sits at position 30, giving a
		// count of 31.
		final ListAdapter list = waitForList(home, 31);
		assertEquals(31, list.getCount());
		final View footer = list.getView(30, null, null);
		footer.performClick();
		waitFor("the second page", new Condition() {
			public boolean holds() {
				// After exactly two opt=cl requests the list count must equal the size of the
				// server's strategies table.
				return requestsWith("opt=cl") == 2 && list.getCount() == all;
			}
		});
		assertTrue(requestsWith("page=2") > 0);
	}

	@Test
	public void tabsThatNeedLoginOpenTheLoginScreenAndOpenAfterLogin() {
		final HomePage home = openHome();
		home.findViewById(R.id.home_btn_mystock).performClick();
		// A peek leaves the intent in place for follow(home). The peeked intent is kept so the
		// login result can be returned as the answer to it.
		final Intent asked = Shadows.shadowOf(home).peekNextStartedActivity();
		final Activity login = follow(home);
		assertTrue(login instanceof UserLoginAct);
		((android.widget.EditText) login.findViewById(R.id.act_user_login_username)).setText("demo");
		((android.widget.EditText) login.findViewById(R.id.act_user_login_password)).setText("demo123");
		login.findViewById(R.id.act_login_user_login).performClick();
		waitFor("the login", new Condition() {
			public boolean holds() {
				return login.isFinishing();
			}
		});
		// Delivers the login screen's result to the home as the reply to the intent it started.
		returnResult(home, asked, login);
		home.findViewById(R.id.home_btn_mystock).performClick();
		assertTrue(((android.widget.CheckedTextView) home.findViewById(R.id.home_ct_my)).isChecked());
	}

	@Test
	public void myStocksTabListsTheFollowedStocksWithTheirStatus() {
		final HomePage home = loggedInHome();
		home.findViewById(R.id.home_btn_mystock).performClick();
		final List<Map<String, String>> followed = server.data().where("followed", "userid", "u1001");
		final ListAdapter list = waitForList(home, followed.size());
		assertEquals(followed.size(), list.getCount());
		final View row = list.getView(0, null, null);
		// The first followed row must make its status view visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_list_status).getVisibility());
		assertTrue(visibleText(row).contains(followed.get(0).get("code")));
	}

	@Test
	public void messageTabListsTheUsersMessages() {
		final HomePage home = loggedInHome();
		home.findViewById(R.id.home_btn_message).performClick();
		final List<Map<String, String>> messages = server.data().where("user_messages", "userid", "u1001");
		final ListAdapter list = waitForList(home, messages.size());
		final Map<String, String> newest = messages.get(0);
		final String text = visibleText(list.getView(0, null, null));
		assertTrue(text, text.contains(newest.get("name")));
		// The message row shows the stock code inside parentheses.
		assertTrue(text, text.contains("(" + newest.get("code") + ")"));
	}

	@Test
	public void meTabShowsTheUsersNickAccountAndVipEnd() {
		saveAccount("u1002", "vip", "vip123");
		final HomePage home = openHome();
		waitFor("the silent login", new Condition() {
			public boolean holds() {
				// With the account saved, opening the home logs in by itself: exactly one
				// user_login request and one opt=mx request.
				return requestsWith("opt=user_login") == 1 && requestsWith("opt=mx") == 1;
			}
		});
		home.findViewById(R.id.home_btn_me).performClick();
		final Map<String, String> user = server.data().first("users", "userid", "u1002");
		waitFor("the user centre", new Condition() {
			public boolean holds() {
				// The wait is on edate, and the nick and account are checked once it appears.
				return visibleText(home.getWindow().getDecorView()).contains(user.get("edate"));
			}
		});
		final String text = visibleText(home.getWindow().getDecorView());
		assertTrue(text, text.contains(user.get("nick")));
		assertTrue(text, text.contains("用户：" + user.get("account")));
	}

	@Test
	public void eachTabSurvivesTheHomeBeingRecreated() {
		saveAccount("u1001", "demo", "demo123");
		final ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class,
				IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.home_page")).setup();
		final int[] buttons = { R.id.home_btn_model, R.id.home_btn_strategy, R.id.home_btn_mystock, R.id.home_btn_message, R.id.home_btn_me };
		final int[] checks = { R.id.home_ct_model, R.id.home_ct_strategy, R.id.home_ct_my, R.id.home_ct_message, R.id.home_ct_me };
		for (int i = 0; i < buttons.length; i++) {
			// the home shows its model list (again, after a recreation)
			final HomePage home = controller.get();
			// Every pass, including the first, waits for the model list before the next tab is
			// clicked.
			waitForList(home, 1);
			home.findViewById(buttons[i]).performClick();
			assertTrue(((android.widget.CheckedTextView) home.findViewById(checks[i])).isChecked());
			// as after a rotation: the saved tab's fragment is made anew, then the home shows the model tab
			controller.recreate();
			// Whichever tab was checked before the recreation, the frame now holds a
			// ModelFragment.
			assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.home_base_framelayout) instanceof ModelFragment);
		}
		// After the last recreation the model list must load again.
		waitForList(controller.get(), 1);
	}

	private void pressBack(Activity screen) {
		// A down event and an up event are sent, as a real key press sends both.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backAsksForASecondPressWithinTwoSeconds() {
		final HomePage home = openHome();
		// The clock moves on three seconds first, more than the two-second window, so this press
		// counts as a first press.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		pressBack(home);
		assertEquals(string(R.string.click_again_to_exit), lastToast());
		assertFalse(home.isFinishing());
		// No time passes before the second press, so it falls within the window and the home
		// finishes.
		pressBack(home);
		assertTrue(home.isFinishing());
	}
}
