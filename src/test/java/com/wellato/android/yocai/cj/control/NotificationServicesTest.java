package com.wellato.android.yocai.cj.control;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.PriceAlert;
import com.wellato.android.yocai.util.Constants;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The price alert and quick report services, started the way their code starts them. They are
 * built once the conclusion screen (issue 9) and the login tip (issue 10) are; until then skipped.
 */
public class NotificationServicesTest extends AppTestCase {

	@SuppressWarnings("unchecked")
	private Class<? extends Service> built(String name) {
		try {
			return (Class<? extends Service>) Class.forName("com.wellato.android.yocai.cj.control." + name);
		} catch (ClassNotFoundException e) {
			Assume.assumeTrue(name + " is not built yet", false);
			return null;
		}
	}

	private Notification waitForNotification() {
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(manager).getNotification(3) != null;
			}
		});
		return Shadows.shadowOf(manager).getNotification(3);
	}

	@Test
	public void aPriceAboveTheAlertPostsAnAlertThatOpensTheStock() {
		final Class<? extends Service> type = built("StockService");
		final PriceAlert alert = new PriceAlert();
		alert.code = "600101";
		alert.name = "甲钢股份";
		alert.highPrice = "10";
		alert.highPriceOn = 1;
		alert.status = 1;
		final HistoryStore store = HistoryStore.open(RuntimeEnvironment.getApplication());
		store.save(alert);
		store.close();
		ReflectionHelpers.callStaticMethod(type, "scheduleUpdates");
		final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertEquals(180000L, Shadows.shadowOf(alarms).getNextScheduledAlarm().interval);
		Robolectric.buildService(type, new Intent()).create().startCommand(0, 1);
		final Notification notification = waitForNotification();
		final Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.wellato.android.yocai.stock_conjuncture", open.getAction());
		assertEquals("600101", ((MenuItem2) open.getSerializableExtra("data")).code);
		assertEquals(0, HistoryStore.open(RuntimeEnvironment.getApplication()).find("600101").highPriceOn);
	}

	@Test
	public void todaysQuickReportIsNotifiedOnce() {
		final Class<? extends Service> type = built("SimpleNewsService");
		// only today's report: the data's future one goes
		for (java.util.Iterator<Map<String, String>> rows = server.table("cj_reports").iterator(); rows.hasNext();) {
			if (rows.next().get("date").compareTo("2099") >= 0) {
				rows.remove();
			}
		}
		final Map<String, String> today = server.data().addRow("cj_reports");
		today.put("title", "今日快报");
		today.put("kind", "1");
		today.put("date", Constants.formatNow("yyyyMMdd"));
		today.put("account", "-");
		ReflectionHelpers.callStaticMethod(type, "scheduleReportAlarm");
		final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
		Robolectric.buildService(type, new Intent()).create().startCommand(0, 1);
		final Intent open = Shadows.shadowOf(waitForNotification().contentIntent).getSavedIntent();
		assertEquals("com.wellato.android.yocai.cj.ReportContentAct", open.getComponent().getClassName());
		assertEquals("今日快报", ((ContentItem) open.getSerializableExtra("data")).title);
	}
}
