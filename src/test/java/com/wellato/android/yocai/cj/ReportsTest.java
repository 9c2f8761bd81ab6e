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
import com.wellato.android.yocai.util.Constants;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The reports (ReportListAct, ReportContentAct). They are built once the login tip (issue 10) and
 * the smart report (issue 11) are; until then these tests are skipped.
 */
public class ReportsTest extends AppTestCase {

	@Before
	public void reportsBuilt() {
		try {
			Class.forName("com.wellato.android.yocai.cj.ReportListAct");
		} catch (ClassNotFoundException e) {
			Assume.assumeTrue("ReportListAct is not built yet", false);
		}
	}

	private Activity openList(String mode) {
		final Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.cj.ReportListAct");
		intent.putExtra("data", mode);
		intent.putExtra("TYPE", ContentType.stock);
		return startFromIntent(intent);
	}

	@Test
	public void listsTodaysQuickReportsAndOpensOne() {
		final Map<String, String> today = server.data().addRow("cj_reports");
		today.put("title", "今日快报");
		today.put("url", "report_today.html");
		today.put("kind", "1");
		today.put("type", "0");
		today.put("date", Constants.formatNow("yyyyMMdd"));
		today.put("account", "-");
		final Activity list = openList("0");
		final ListAdapter rows = waitForList(list, 2);
		assertEquals("明年快报", ((ContentItem) rows.getItem(0)).title);
		assertEquals("今日快报", ((ContentItem) rows.getItem(1)).title);
		final ListView view = (ListView) list.findViewById(R.id.act_list_list);
		view.performItemClick(rows.getView(1, null, view), 1, 1);
		final Activity report = follow(list);
		assertEquals("今日快报", ((TextView) report.findViewById(R.id.act_report_title)).getText().toString());
		final String url = Shadows.shadowOf((WebView) report.findViewById(R.id.act_report_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.url()) && url.endsWith("upload/android/yocai/topic/report_today.html"));
		// back with no home running: the list of the report's type opens again
		report.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final Intent back = Shadows.shadowOf(report).getNextStartedActivity();
		assertEquals("0", back.getStringExtra("data"));
		// and from the list, the start screen
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("com.wellato.android.yocai.ui.StartAct", Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smartReportsNeedALogin() {
		final Activity list = openList("1");
		assertEquals("com.wellato.android.user.UserLoginTipPage", Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, requestsWith("code=5205"));
	}
}
