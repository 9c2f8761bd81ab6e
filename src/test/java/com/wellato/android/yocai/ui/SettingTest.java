/*
 * Opens the settings screen by its action and follows a switch from the server into the
 * preferences and back. The test waits for the server values to reach the default preferences,
 * then sets the trade switch and presses back to send it. Feedback is then opened from the
 * preference tree.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.wellato.android.yocai.AppTestCase;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings ("setting"): the switches come from the server (5305), go back as one request on back (5306); feedback opens. */
public class SettingTest extends AppTestCase {

	@Test
	public void switchesComeFromTheServerAndGoBackOnBack() {
		final SettingAct screen = (SettingAct) startFromIntent(new Intent("com.wellato.android.yocai.setting"));
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		waitFor("the push settings", new Condition() {
			public boolean holds() {
				// The wait ends when the smart report switch's value from the server has reached
				// the default preferences as true.
				return prefs.getBoolean("smart_report_notification_switch", false);
			}
		});
		assertTrue(prefs.getBoolean("smart_report_notification_switch", false));
		final CheckBoxPreference trade = (CheckBoxPreference) screen.findPreference("trade_notification_switch");
		trade.setChecked(true);
		// The tree click is called after setChecked, as the screen would receive it from a tap.
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), trade);

		// Back is what sends the settings: a single 5306 request follows onKeyDown.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the settings request", new Condition() {
			public boolean holds() {
				return requestsWith("code=5306") == 1;
			}
		});
		// Row 2 of push_settings is the one the request wrote; quickReport is 1 there alongside
		// the changed trade value.
		final Map<String, String> kept = server.data().table("push_settings").get(2);
		assertEquals("1", kept.get("trade"));
		assertEquals("1", kept.get("quickReport"));

		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("user_feedback"));
		assertEquals("com.wellato.android.yocai.feedback", Shadows.shadowOf(screen).getNextStartedActivity().getAction());
	}
}
