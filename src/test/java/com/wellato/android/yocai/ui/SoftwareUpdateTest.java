/*
 * Drives SoftwareUpdateAct against the test server's app table, whose first row is the offered
 * version; setting version_code to 2 makes an offer. Without an offer, or with the server stopped,
 * the activity finishes by itself. With an offer, the dialog's update button starts
 * SoftwareUpdateService, which the test runs by hand and whose download ends in an install intent.
 * The last test reaches the check through the home's updateCheck intent and the dialog's ignore
 * box.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.SoftwareUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The update check of the me tab's menu item, and the download it starts. */
public class SoftwareUpdateTest extends AppTestCase {

	private SoftwareUpdateAct openFromMenu() {
		return start(SoftwareUpdateAct.class, new Intent(RuntimeEnvironment.getApplication(), SoftwareUpdateAct.class));
	}

	@Test
	public void noOfferShowsTheNoUpdateToastAndAFailedCheckEnds() {
		final SoftwareUpdateAct update = openFromMenu();
		waitFor("the check", new Condition() {
			public boolean holds() {
				return update.isFinishing();
			}
		});
		assertEquals(string(R.string.update_new), lastToast());
		// Stopping the server makes the next check fail; the wait only proves the screen ends, and
		// no toast is checked.
		server.stop();
		final SoftwareUpdateAct failed = openFromMenu();
		waitFor("the failed check", new Condition() {
			public boolean holds() {
				return failed.isFinishing();
			}
		});
	}

	@Test
	public void anOfferShowsTheDialogAndUpdateDownloadsTheFile() {
		// The app row is edited in place before the check, so the server answers with version 2.0.
		final Map<String, String> app = server.table("app").get(0);
		app.put("version_code", "2");
		app.put("version_name", "2.0");
		openFromMenu();
		waitFor("the update dialog", new Condition() {
			public boolean holds() {
				// The wait also needs button1, not just any dialog, before the dialog is read.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button1) != null;
			}
		});
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("版本：2.0", ((TextView) dialog.findViewById(R.id.software_update_version)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.software_update_size)).getText().toString().contains("KB"));
		dialog.findViewById(R.id.button1).performClick();

		// Robolectric records started services without running them, so the recorded intent is fed
		// to a built service and startCommand runs the download.
		final Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(SoftwareUpdateService.class, service).create().startCommand(0, 1);
		waitFor("the download to end", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		final Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		final File file = new File(install.getData().getPath());
		// The file on disk must hold exactly the row's file_bytes, so a download cut short fails
		// here.
		assertEquals(Long.parseLong(app.get("file_bytes")), file.length());
		// The download path is the release folder plus the row's url, and it is fetched once.
		assertTrue(requestsWith("/release/yocai/" + app.get("url")) == 1);
	}

	@Test
	public void anOfferIgnoredForSevenDaysEndsTheHomesNextCheck() {
		final Map<String, String> app = server.table("app").get(0);
		app.put("version_code", "2");
		openHome();
		// updateCheck comes from openHome(); the same intent starts both checks.
		final Activity first = startFromIntent(updateCheck);
		waitFor("the update dialog", new Condition() {
			public boolean holds() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button1) != null;
			}
		});
		final Dialog offer = ShadowDialog.getLatestDialog();
		((CheckBox) offer.findViewById(R.id.software_update_ignore_check)).setChecked(true);
		// button1 is clicked with the ignore box checked, and the first screen finishes.
		offer.findViewById(R.id.button1).performClick();
		assertTrue(first.isFinishing());

		final Activity next = startFromIntent(updateCheck);
		waitFor("the next check", new Condition() {
			public boolean holds() {
				// The second check still asks the server, counted by i=app_upgrade requests
				// reaching two.
				return requestsWith("i=app_upgrade") == 2;
			}
		});
		waitFor("the skipped dialog's screen to end", new Condition() {
			public boolean holds() {
				return next.isFinishing();
			}
		});
		// No new dialog appears: the latest is still the ignored offer, so the ignore holds for
		// the next check.
		assertSame(offer, ShadowDialog.getLatestDialog());
	}
}
