/*
 * Checks catcher runs of CatcherService and the alarm scheduling of CatcherReceiver. Each test
 * registers the real CatcherProvider and inserts its catchers through the catcher_init path. The
 * first test runs the same catcher twice and then a second catcher with a category, telling the
 * runs apart by the server's recorded request count. The second test checks that only enabled
 * catchers get an alarm, and only for the reload action.
 */
package com.wellato.android.yocai.catcher;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.wellato.android.yocai.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A catcher's run (CatcherService, 5027 by its keywords) stores the news it catches and notifies; the boot-reload broadcast schedules the enabled catchers. */
public class CatcherServiceTest extends AppTestCase {

	private Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Inserts a CATEGORIZED catcher under a fixed id, named after its keywords. The interval
	 * 1800000 is the one the boot test expects back from the alarm. categories may be null and is
	 * stored as given.
	 */
	private void addCatcher(int id, String keywords, String categories, int enabled) {
		final ContentValues v = new ContentValues();
		v.put("id", id);
		v.put("categoryCodes", categories);
		v.put("name", keywords + "捕手");
		v.put("keywords", keywords);
		v.put("type", "CATEGORIZED");
		v.put("updateInterval", 1800000);
		v.put("enabled", enabled);
		app().getContentResolver().insert(Uri.withAppendedPath(CatcherProvider.contentUri, "catcher_init"), v);
	}

	/**
	 * Counts the stored news rows of one catcher, with the id concatenated into the selection. The
	 * cursor is closed even if getCount throws.
	 */
	private int caught(int catcherId) {
		final Cursor c = app().getContentResolver().query(Uri.withAppendedPath(CatcherProvider.contentUri, "information"), null, "catcherId = " + catcherId, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void aRunStoresTheCaughtNewsAndNotifiesOnlyOfNewOnes() {
		Robolectric.setupContentProvider(CatcherProvider.class, "com.wellato.android.yocai.provider.catcher");
		addCatcher(1, "观察", null, 1);
		Robolectric.buildService(CatcherService.class, new Intent().putExtra("catcher_id", 1)).create().startCommand(0, 1);
		// expected is every xw news item the server holds. The catch must stay below it, so the
		// keyword has to filter.
		final int expected = server.data().where("news", "type", "xw").size();
		waitFor("the caught news", new Condition() {
			public boolean holds() {
				return caught(1) > 0;
			}
		});
		// The first request must carry code=5027 and the encoded keyword text asserted here.
		assertTrue(server.requests().get(0).contains("code=5027&") && server.requests().get(0).contains("%E8%A7%82%E5%AF%9F"));
		final NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(manager).getNotification(273) != null;
			}
		});
		// The notification text reports the same number of caught items that the provider now
		// stores.
		assertTrue(Shadows.shadowOf(Shadows.shadowOf(manager).getNotification(273)).getContentText().toString().contains("捕到 " + caught(1) + " 条"));
		assertTrue(caught(1) < expected);
		// Cancelling first lets the final size check show that the second run posted nothing.
		manager.cancelAll();
		// A second run of the same catcher, with start id 2. It finds nothing new, so it leaves
		// one history row with count 0.
		Robolectric.buildService(CatcherService.class, new Intent().putExtra("catcher_id", 1)).create().startCommand(0, 2);
		waitFor("the second run", new Condition() {
			public boolean holds() {
				return server.requests().size() == 2;
			}
		});
		waitFor("its history", new Condition() {
			public boolean holds() {
				final Cursor c = app().getContentResolver().query(Uri.withAppendedPath(CatcherProvider.contentUri, "history"), null, "count = 0", null, null);
				final boolean done = c.getCount() == 1;
				c.close();
				return done;
			}
		});
		assertEquals(0, Shadows.shadowOf(manager).size());
		// the same keyword in the category 债券 (zq) catches only its news
		addCatcher(2, "观察", "zq", 1);
		Robolectric.buildService(CatcherService.class, new Intent().putExtra("catcher_id", 2)).create().startCommand(0, 3);
		waitFor("the zq catch", new Condition() {
			public boolean holds() {
				return server.requests().size() == 3 && caught(2) > 0;
			}
		});
		// Only one stored news item matches the keyword within zq.
		assertEquals(1, caught(2));
	}

	@Test
	public void theBootReloadSchedulesTheEnabledCatchers() {
		Robolectric.setupContentProvider(CatcherProvider.class, "com.wellato.android.yocai.provider.catcher");
		addCatcher(1, "银行", null, 1);
		addCatcher(2, "保险", null, 0);
		// Catcher 1 is enabled and catcher 2 is not, so the reload leaves exactly one alarm, at
		// catcher 1's interval of 1800000.
		new CatcherReceiver().onReceive(app(), new Intent("com.wellato.android.yocai.broadcast.CATCHER_BOOT_RELOAD"));
		final AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, Shadows.shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(1800000L, Shadows.shadowOf(alarms).peekNextScheduledAlarm().interval);
		// An intent with any other action adds no alarm.
		new CatcherReceiver().onReceive(app(), new Intent("other"));
		assertEquals(1, Shadows.shadowOf(alarms).getScheduledAlarms().size());
	}
}
