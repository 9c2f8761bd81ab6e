/*
 * Checks the trace content provider end to end (insert, refused empty insert, update, query,
 * delete) and that a broadcast to SecurityReceiver ends in the illegal-user toast.
 */
package com.wellato.android.yocai.usertrace;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.receiver.SecurityReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UserTraceTest extends AppTestCase {

	/**
	 * Every call in the provider test goes through this table URI, except update and delete, which
	 * use the row URI that insert returned.
	 */
	private static final Uri TRACES = Uri.withAppendedPath(UserTraceProvider.CONTENT_URI, "userTraces");

	@Test
	public void providerRecordsUpdatesAndDeletesTraces() {
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		final ContentValues values = new ContentValues();
		values.put("userTrace", "open:StockAct");
		final Uri row = resolver.insert(TRACES, values);
		values.put("userTrace", "");
		// A trace with an empty userTrace is refused: insert returns null, and the count of 1
		// checked below shows that no row was added.
		assertNull(resolver.insert(TRACES, values));

		final ContentValues reported = new ContentValues();
		reported.put("reported", 1);
		assertEquals(1, resolver.update(row, reported, null, null));
		final Cursor cursor = resolver.query(TRACES, new String[] { "userTrace", "traceType", "reported" }, null, null, null);
		cursor.moveToFirst();
		// Only userTrace was inserted, so the provider itself sets traceType to "Log"; reported
		// reads 1 after the update.
		assertEquals("open:StockAct Log 1", cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getInt(2));
		assertEquals(1, cursor.getCount());
		cursor.close();
		assertEquals(1, resolver.delete(row, null, null));
	}

	@Test
	public void securityReceiverToastsIllegalUser() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), SecurityReceiver.class));
		// The receiver runs on the main looper, so the looper is drained before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals(string(R.string.illegal_user), lastToast());
	}
}
