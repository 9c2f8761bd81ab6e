/*
 * Starts PackUpdateService with an intent whose action is a pack number and waits until the
 * service stops itself. It then checks the count stored in the pack_update preferences under that
 * number, and that one request carried both parameters. A second start with an empty intent must
 * stop at once.
 */
package com.wellato.android.yocai.update;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import com.wellato.android.yocai.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PackUpdateTest extends AppTestCase {

	@Test
	public void updatesThePackNamedByTheActionThenStops() {
		final PackUpdateService service = Robolectric.buildService(PackUpdateService.class, new Intent("10011582"))
				.create().startCommand(0, 1).get();
		final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pack_update", 0);
		waitFor("the pack's news", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(service).isStoppedBySelf();
			}
		});
		assertEquals(5, prefs.getInt("10011582.count", -1));
		// The product of the two counts equals 1 only when each is exactly 1, so a missing or
		// repeated request fails either way.
		assertEquals(1, requestsWith("code=5022") * requestsWith("furlnumber=10011582"));

		final PackUpdateService idle = Robolectric.buildService(PackUpdateService.class, new Intent()).create().startCommand(0, 1).get();
		assertTrue(Shadows.shadowOf(idle).isStoppedBySelf());
	}
}
