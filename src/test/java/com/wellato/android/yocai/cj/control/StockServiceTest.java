package com.wellato.android.yocai.cj.control;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.PriceAlert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;

/** The price alert service: every 3 minutes by its own alarm, the alerted stocks' quotes (5158); a price above the set one is notified once and opens the stock screen. */
public class StockServiceTest extends AppTestCase {

	@Test
	public void aPriceAboveTheAlertIsNotifiedOnceAndOpensTheStock() {
		final Context app = RuntimeEnvironment.getApplication();
		final PriceAlert alert = new PriceAlert();
		alert.code = "600101";
		alert.name = "甲钢股份";
		alert.highPrice = "13.3";
		alert.status = 1;
		alert.remindMode = 4;
		final HistoryStore store = HistoryStore.open(app);
		store.save(alert);
		store.close();

		StockService.scheduleUpdates();
		final ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(180000L, alarm.interval);
		Robolectric.buildService(StockService.class, Shadows.shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the alert's notification", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(notifications).getNotification(3) != null;
			}
		});
		final Intent open = Shadows.shadowOf(Shadows.shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent();
		assertEquals("com.wellato.android.yocai.stock_conjuncture", open.getAction());
		assertEquals("gegu", ((MenuItem2) open.getSerializableExtra("data")).type);
		// the notification's intent opens the stock screen on that stock
		final Activity stock = startFromIntent(open);
		assertEquals("甲钢股份600101", ((TextView) stock.findViewById(R.id.tv_stock_name)).getText().toString());
		// the newest quote 13.34 is above 13.3: that alert is off now, and with nothing left on, the whole alert
		final HistoryStore after = HistoryStore.open(app);
		assertEquals(0, after.find("600101").highPriceOn);
		assertEquals(0, after.find("600101").status);
		after.close();
	}
}
