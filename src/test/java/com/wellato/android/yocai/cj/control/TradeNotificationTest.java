/*
 * Shifts the default time zone so that it is 18 o'clock locally, inside the evening window. It
 * adds a home stock and a server-side buy signal dated today, then runs the service from the alarm
 * that scheduleNow sets. It waits for one notification, opens its intent and checks the conclusion
 * text that the screen loads.
 */
package com.wellato.android.yocai.cj.control;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.StockConclusionAct;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.model.HomeItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** The trade signal check of the home's stocks in the evening window (17–19): a buy signal of the day (5166) is notified and opens the stock's conclusion. */
public class TradeNotificationTest extends AppTestCase {

	/**
	 * The default zone as the test class is constructed, restored after each test because the test
	 * changes the JVM-wide default.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void aBuySignalOfTheDayIsNotifiedAndOpensTheConclusion() {
		// the clock's zone is chosen so that it is now 18 o'clock there
		int offset = 18 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// With a UTC hour of 3 the offset is 15, which is above 14 and wraps to -9, giving
		// GMT-09:00, where it is 18 o'clock. With an hour of 20 the offset is -2, giving
		// GMT-02:00. The wrap keeps offsets between -9 and +14, and the format prints a signed
		// two-digit hour.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
		final Context app = RuntimeEnvironment.getApplication();
		final HomeItem item = new HomeItem();
		item.id = "600101";
		item.code = "600101";
		item.name = "甲钢股份";
		item.type = 8;
		HomeManager.getInstance(app).updateItem(item);
		// The new row copies an existing server row so it carries every column, then overrides the
		// stock, the daily type, the date and the buy status.
		final Map<String, String> signal = new HashMap<String, String>(server.table("stock_metas").get(0));
		signal.put("code", "600101");
		signal.put("dtype", "0");
		// Today's date is formatted after the zone change, so it is the same day the service sees.
		signal.put("cdate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		signal.put("status", "s10140");
		server.table("stock_metas").add(signal);

		TradeNotificationService.scheduleNow();
		final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The service is started with the alarm's saved intent, so it gets the same intent the
		// alarm would deliver.
		final Intent run = Shadows.shadowOf(Shadows.shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(TradeNotificationService.class, run).create().startCommand(0, 1);
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the signal's notification", new Condition() {
			public boolean holds() {
				// Exactly one notification is expected, for the single home stock with a signal.
				return Shadows.shadowOf(notifications).size() == 1;
			}
		});
		final Notification notification = Shadows.shadowOf(notifications).getAllNotifications().get(0);
		final Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("甲钢股份", ((MenuItem2) open.getSerializableExtra("menu")).name);
		// The conclusion screen fills its basic text only after its own request, so the text is
		// polled for before it is compared.
		final StockConclusionAct conclusion = (StockConclusionAct) startFromIntent(open);
		final TextView content = (TextView) conclusion.findViewById(R.id.tv_basic_conclusion_content);
		waitFor("the basic conclusion", new Condition() {
			public boolean holds() {
				return content.getText().length() > 0;
			}
		});
		assertEquals("放量突破，短期趋势向好", content.getText().toString());
	}
}
