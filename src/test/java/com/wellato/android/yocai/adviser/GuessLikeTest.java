/*
 * Checks the guess-you-like screen in two states: as a guest, then after an account is saved. As a
 * guest it starts the login tip and makes no 5207 request. With an account it lists that account's
 * rows, and a tapped row opens the report content screen.
 */
package com.wellato.android.yocai.adviser;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Guess you like (5207): the account's reports, newest first; a guest is asked to log in. */
public class GuessLikeTest extends AppTestCase {

	private Activity open() {
		return startFromIntent(new Intent(RuntimeEnvironment.getApplication(), GuessLikeAct.class));
	}

	@Test
	public void theAccountsReportsOpenAndAGuestIsAskedToLogIn() {
		// No account has been saved yet, so the screen starts the login tip instead of asking the
		// server.
		final Activity guest = open();
		assertEquals("com.wellato.android.user.UserLoginTipPage", Shadows.shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, requestsWith("code=5207"));
		// The saved account makes the second open fetch the rows.
		saveAccount("u1001", "demo", "demo123");
		final Activity screen = open();
		final ListAdapter rows = waitForList(screen, 2);
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		assertEquals("银行股估值报告", visibleText(rows.getView(0, null, list)).trim());
		assertEquals(2, rows.getCount());
		// Tapping the second row, index 1, must open ReportContentAct with the item whose id is
		// G1.
		list.performItemClick(rows.getView(1, null, list), 1, 1);
		final Intent report = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.cj.ReportContentAct", report.getComponent().getClassName());
		assertEquals("G1", ((ContentItem) report.getSerializableExtra("data")).id);
	}
}
