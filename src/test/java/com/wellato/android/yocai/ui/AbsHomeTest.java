/*
 * Starts AnnouncePage with is_home 1 and checks, in order, its title, the options menu and its
 * settings item, the toast after connectivity is lost, and that back returns to HomePage and
 * finishes the page.
 */
package com.wellato.android.yocai.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The base ui.AbsHome, through the announcements opened from the home (is_home 1). */
public class AbsHomeTest extends AppTestCase {

	/**
	 * Sends a down event and then an up event, as a real key press does, through the activity's
	 * dispatch path.
	 */
	private void press(AnnouncePage page, int key) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	@Test
	public void titleMenuLostConnectionAndBackToTheHome() {
		final AnnouncePage page = (AnnouncePage) startFromIntent(new Intent(RuntimeEnvironment.getApplication(), AnnouncePage.class)
				.putExtra("is_home", 1));
		assertEquals(string(R.string.home_package_yowa_announce), ((TextView) page.findViewById(R.id.title_text)).getText().toString());

		// the menu key is left to the system, which shows the options menu the base fills
		assertFalse(page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		// RoboMenu stands in for the menu the system would pass, so onCreateOptionsMenu can fill
		// it directly.
		final Menu menu = new RoboMenu(page);
		assertTrue(page.onCreateOptionsMenu(menu));
		assertEquals(string(R.string.menu_setting), menu.getItem(0).getTitle().toString());
		// Clicking the settings item starts the setting action.
		assertTrue(Shadows.shadowOf(page).clickMenuItem(R.id.menu_setting));
		assertEquals("com.wellato.android.yocai.setting", Shadows.shadowOf(page).getNextStartedActivity().getAction());

		final ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks every network the shadow ConnectivityManager reports as disconnected before the
		// change broadcast goes out.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			Shadows.shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		// The page's connectivity receiver reacts to this broadcast by showing the
		// network-unavailable toast.
		page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the lost connection", new Condition() {
			public boolean holds() {
				return string(R.string.network_unavailable).equals(lastToast());
			}
		});

		// With is_home 1, back starts HomePage and finishes the page.
		press(page, KeyEvent.KEYCODE_BACK);
		assertEquals(HomePage.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}
