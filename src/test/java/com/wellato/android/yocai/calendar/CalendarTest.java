/*
 * Opens CalendarContent for a day with different DayInfo flags and starts each tab's content
 * intent as its own activity. A day with data and events gets data (5115) and event (5114) tabs,
 * but no news tab. A day with news lists two items, and one of them opens in the detail screen. A
 * day with no flags closes at once, and an event list with nothing for its date shows the no-data
 * toast.
 */
package com.wellato.android.yocai.calendar;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.calendar.model.DayInfo;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.ui.DetailAct;
import com.wellato.android.yocai.ui.ListAdapterBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A calendar day (CalendarContent, as SubCalendarHome opens it): its tabs open event with the day's data (5115) and events (5114). */
public class CalendarTest extends AppTestCase {

	/**
	 * Builds the day intent; the DayInfo flags decide which tabs the screen creates.
	 */
	private Intent day(String date, DayInfo info) {
		return new Intent(RuntimeEnvironment.getApplication(), CalendarContent.class).putExtra("data", date)
				.putExtra("code", "sh600029").putExtra("key", false).putExtra("day", info)
				.putExtra("TYPE", ContentType.data).putExtra("title", "南方航空");
	}

	/**
	 * The tab host's shadow holds each spec's content intent, which is started directly so the
	 * tab's EventListAct can be inspected on its own.
	 */
	private EventListAct openTab(CalendarContent screen, String tag) {
		final TabHost host = screen.getTabHost();
		final ShadowTabHost.ShadowTabSpec spec = Shadow.extract(Shadows.shadowOf(host).getSpecByTag(tag));
		return (EventListAct) startFromIntent(spec.getContentAsIntent());
	}

	/**
	 * Polls until the list's adapter exists and holds exactly count rows.
	 */
	private ListAdapter rows(final EventListAct screen, final int count) {
		final ListView list = (ListView) screen.findViewById(R.id.act_list_list);
		waitFor(count + " rows", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		return list.getAdapter();
	}

	@Test
	public void aDayShowsItsDataAndEventTabs() {
		final DayInfo info = new DayInfo();
		info.hasData = true;
		info.hasEvent = true;
		final CalendarContent screen = (CalendarContent) startFromIntent(day("20261215", info));
		assertNull(Shadows.shadowOf(screen.getTabHost()).getSpecByTag("calendar_news"));
		final EventListAct data = openTab(screen, "calendar_data");
		assertEquals("数据", ((android.widget.TextView) data.findViewById(R.id.act_list_title)).getText().toString());
		// The data tab shows 3 rows; the second holds PPI 年率.
		assertTrue(visibleText(rows(data, 3).getView(1, null, (ListView) data.findViewById(R.id.act_list_list))).contains("PPI 年率"));
		final EventListAct events = openTab(screen, "calendar_event");
		assertTrue(visibleText(rows(events, 2).getView(0, null, (ListView) events.findViewById(R.id.act_list_list))).contains("股东大会"));
		// The data tab was opened first, so the event request is the second one recorded; it
		// carries the day, the code and userid 0.
		assertTrue(server.requests().get(1).contains("code=5114&code=sh600029&day=20261215&userid=0"));
	}

	@Test
	public void aDaysNewsTabListsThatDaysNewsAndOneOpens() {
		final DayInfo info = new DayInfo();
		info.hasNews = true;
		final CalendarContent screen = (CalendarContent) startFromIntent(day("20261215", info));
		final ShadowTabHost.ShadowTabSpec spec = Shadow.extract(Shadows.shadowOf(screen.getTabHost()).getSpecByTag("calendar_news"));
		final Activity news = startFromIntent(spec.getContentAsIntent());
		// The news screen uses the platform list id, not act_list_list.
		final ListView list = (ListView) news.findViewById(android.R.id.list);
		waitFor("the day's news", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, ((ListAdapterBase) list.getAdapter()).getItems().size());
		assertTrue(visibleText(list.getAdapter().getView(0, null, list)).contains("南方航空公布分红派息"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final Activity detail = follow(news);
		assertEquals("com.wellato.android.yocai.detail", detail.getIntent().getAction());
		waitFor("the news item's text", new Condition() {
			public boolean holds() {
				// The detail screen's WebView is reached through its static currentWebView method,
				// called by reflection, and the wait lasts until the item's text is loaded.
				final WebView web = ReflectionHelpers.callStaticMethod(DetailAct.class, "currentWebView", ClassParameter.from(DetailAct.class, detail));
				return web != null && Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null
						&& Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("审议年度利润分配方案");
			}
		});
	}

	@Test
	public void aDayWithoutTabsClosesAndAnEmptyDayToastsNoData() {
		// A DayInfo with no flags set gives no tabs, so the screen is already finishing.
		assertTrue(startFromIntent(day("20261215", new DayInfo())).isFinishing());
		// The event list is opened by its action for a date whose lookup yields nothing, which
		// must show the data_null toast.
		final EventListAct events = (EventListAct) startFromIntent(new Intent("com.wellato.android.yocai.event")
				.putExtra("date", "20261217").putExtra("code", "sh600029"));
		waitForToast(events.getString(R.string.data_null));
	}
}
