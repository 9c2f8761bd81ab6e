/*
 * Exercises the adviser's hot plate screen and its report page through the test server. The hot
 * plate screen hosts its lists in an embedded activity. Its two helpers therefore read the list
 * from that child, not from the outer screen. They also poll until a page has the expected number
 * of rows. The report test only checks the address handed to the WebView.
 */
package com.wellato.android.yocai.adviser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.PackContentTest;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The hot plates (5308 of a day, two tabs, paged) and a report page. */
public class AdviserTest extends AppTestCase {

	/**
	 * Each tab switch can replace the embedded activity, so the list is looked up again on every
	 * call instead of being kept.
	 */
	private ListView embeddedList(HotPlateAct screen) {
		final Activity current = screen.getLocalActivityManager().getCurrentActivity();
		return (ListView) current.findViewById(R.id.act_list_list);
	}

	/**
	 * Polls until the adapter exists and holds exactly count rows, then reads the adapter afresh
	 * so the caller gets the one that met the condition.
	 */
	private ListAdapter waitForRows(final HotPlateAct screen, final int count) {
		waitFor(count + " rows", new Condition() {
			public boolean holds() {
				ListAdapter adapter = embeddedList(screen).getAdapter();
				return adapter != null && adapter.getCount() == count;
			}
		});
		return embeddedList(screen).getAdapter();
	}

	@Test
	public void hotPlatesOfTheDayPageAndOpenAPlate() {
		PackContentTest.hostEmbeddedScreens();
		final Intent open = new Intent(RuntimeEnvironment.getApplication(), HotPlateAct.class);
		open.setData(Uri.parse("miaocai://hot_plate&create_date=2026-12-15"));
		final HotPlateAct screen = (HotPlateAct) startFromIntent(open);
		assertEquals("当日热门板块", ((TextView) screen.findViewById(R.id.tv_strategy)).getText().toString());
		// The first page holds 31 rows; the first request must carry code 5308 and the date from
		// the intent's data address.
		ListAdapter adapter = waitForRows(screen, 31);
		assertEquals("有色金属", visibleText(adapter.getView(0, null, null)).trim());
		assertTrue(server.requests().get(0).contains("code=5308&") && server.requests().get(0).contains("cdate=2026-12-15"));
		// Clicking the last row, index 30, moves to the next page, which holds 2 rows.
		adapter.getView(30, null, null).performClick();
		adapter = waitForRows(screen, 2);
		assertEquals("传媒", visibleText(adapter.getView(0, null, null)).trim());
		final ListView list = embeddedList(screen);
		list.performItemClick(adapter.getView(1, null, null), 1, 1);
		// The embedded child starts the plate screen, so the started intent is read from that
		// child's shadow, not the host's.
		final Intent plate = Shadows.shadowOf(screen.getLocalActivityManager().getCurrentActivity()).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.homeadd", plate.getAction());
		assertEquals("bk032", ((MenuItem2) plate.getSerializableExtra("menu")).code);
		// The report tab replaces the embedded list; it shows 12 rows.
		screen.findViewById(R.id.title_report).performClick();
		adapter = waitForRows(screen, 12);
		assertEquals("新能源", visibleText(adapter.getView(0, null, null)).trim());
	}

	@Test
	public void aReportOpensItsPageOnTheServer() {
		final ContentItem item = new ContentItem();
		item.title = "今日策略";
		item.url = "r1.html";
		final Intent open = new Intent(RuntimeEnvironment.getApplication(), ReportAct.class);
		open.putExtra("TYPE", true);
		open.putExtra("data", item);
		final ReportAct screen = (ReportAct) startFromIntent(open);
		assertEquals("今日策略", ((TextView) screen.findViewById(R.id.act_report_title)).getText().toString());
		final String url = Shadows.shadowOf((WebView) screen.findViewById(R.id.act_report_webview)).getLastLoadedUrl();
		// The page address is the server base, then /upload/smart_report/, then the item's url.
		assertEquals(server.url() + "/upload/smart_report/r1.html", url);
	}
}
