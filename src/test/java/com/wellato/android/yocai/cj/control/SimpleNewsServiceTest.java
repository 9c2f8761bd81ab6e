/*
 * Schedules the quick report alarm and checks its interval and target, then starts the service
 * directly and waits for notification 3, whose pending intent is checked for the report screen and
 * the report it carries.
 */
package com.wellato.android.yocai.cj.control;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.data2.ContentItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;

/** The quick report service: scheduled twice a day by its own alarm, it notifies the newest report (5178) that opens it. */
public class SimpleNewsServiceTest extends AppTestCase {

	@Test
	public void theNewestReportIsNotifiedAndOpens() {
		SimpleNewsService.scheduleReportAlarm();
		final Context app = RuntimeEnvironment.getApplication();
		final ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// Twelve hours between runs gives the two runs a day.
		assertEquals(AlarmManager.INTERVAL_HOUR * 12, alarm.interval);
		assertEquals(SimpleNewsService.class.getName(), Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The service is started directly with an empty intent, not by firing the alarm, and start
		// id 1 triggers one run.
		Robolectric.buildService(SimpleNewsService.class, new Intent()).create().startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The report comes only after a server round trip, so the test polls for the notification
		// under id 3.
		waitFor("the report's notification", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(notifications).getNotification(3) != null;
			}
		});
		// The pending intent carries the report item under data, and its title is that of the
		// newest 5178 report.
		final Intent open = Shadows.shadowOf(Shadows.shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent();
		assertEquals("com.wellato.android.yocai.cj.ReportContentAct", open.getComponent().getClassName());
		assertEquals("明年快报", ((ContentItem) open.getSerializableExtra("data")).title);
	}
}
