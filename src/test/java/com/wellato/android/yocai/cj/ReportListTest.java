/*
 * Tests ReportListAct in its two modes, chosen by the "data" extra: "0" lists quick reports, and
 * "1" lists the account's smart reports and needs a login. openList starts the list in a mode with
 * TYPE stock. click taps a row and follows to the started report, while back and volumeKeepsOpen
 * send key-down events straight to a screen. The first test seeds a report dated today on the test
 * server and walks from the list to the report and back.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.ui.HomePage;
import com.wellato.android.yocai.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The report lists (5178 quick reports from today on, 5205 the account's smart reports) and the report page. */
public class ReportListTest extends AppTestCase {

	/**
	 * The list is started directly by class; the mode string decides both the request and whether
	 * a login is checked.
	 */
	private Activity openList(String mode) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportListAct.class);
		intent.putExtra("data", mode);
		intent.putExtra("TYPE", ContentType.stock);
		return startFromIntent(intent);
	}

	/**
	 * The index is passed as both position and id, and follow returns the activity the click
	 * started.
	 */
	private Activity click(Activity list, ListAdapter rows, int index) {
		final ListView view = (ListView) list.findViewById(R.id.act_list_list);
		view.performItemClick(rows.getView(index, null, view), index, index);
		return follow(list);
	}

	/**
	 * Only the key-down event is sent, which is the event the screens' back handling receives
	 * through onKeyDown.
	 */
	private static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** A key other than back (volume) leaves the report open. */
	private static void volumeKeepsOpen(Activity report) {
		report.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(report.isFinishing());
	}

	@Test
	public void aQuickReportOfTodayOpensAndBackLeadsToItsList() {
		// Today's date puts the added row inside the from-today quick report list, so it shows
		// among the rows.
		final Map<String, String> today = server.data().addRow("cj_reports");
		today.put("title", "本日快报");
		today.put("url", "report_day.html");
		today.put("kind", "1");
		today.put("type", "0");
		today.put("date", Constants.formatNow("yyyyMMdd"));
		today.put("account", "-");
		// no home running (an earlier test's home stays in its static field)
		ReflectionHelpers.setStaticField(HomePage.class, "instance", null);
		final Activity list = openList("0");
		final ListAdapter rows = waitForList(list, 2);
		// newest first; the data's older issues are before sdate
		assertEquals("明年快报", ((ContentItem) rows.getItem(0)).title);
		assertEquals("本日快报", ((ContentItem) rows.getItem(1)).title);
		// Row 1 is today's report. Its page shows the title and loads the row's url under the
		// topic path on the test server.
		final Activity report = click(list, rows, 1);
		assertEquals("本日快报", ((TextView) report.findViewById(R.id.act_report_title)).getText().toString());
		final String url = Shadows.shadowOf((WebView) report.findViewById(R.id.act_report_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url()) && url.endsWith("upload/android/yocai/topic/report_day.html"));
		volumeKeepsOpen(report);
		// Back from the report starts the list again with the same mode "0".
		back(report);
		final Intent again = Shadows.shadowOf(report).getNextStartedActivity();
		assertEquals(ReportListAct.class.getName(), again.getComponent().getClassName());
		assertEquals("0", again.getStringExtra("data"));
		back(list);
		assertEquals("com.wellato.android.yocai.ui.StartAct", Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smartReportsAreTheAccountsOwnAndNeedALogin() {
		// A guest is sent to the login tip and no 5205 request goes out. After saving an account
		// the list loads three reports, newest first.
		final Activity guest = openList("1");
		assertEquals("com.wellato.android.user.UserLoginTipPage", Shadows.shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, requestsWith("code=5205"));
		saveAccount("u1001", "demo", "demo123");
		final Activity list = openList("1");
		final ListAdapter rows = waitForList(list, 3);
		assertEquals("智能报告3", ((ContentItem) rows.getItem(0)).title);
		// A smart report opens the adviser ReportAct with the row's ContentItem, whose id S3
		// belongs to row 0.
		final Activity report = click(list, rows, 0);
		assertEquals("com.wellato.android.yocai.adviser.ReportAct", report.getClass().getName());
		assertEquals("S3", ((ContentItem) report.getIntent().getSerializableExtra("data")).id);
		volumeKeepsOpen(report);
	}
}
