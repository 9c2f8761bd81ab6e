/*
 * Exercises CatcherProvider directly through a ContentResolver: insert returns a URI for a stored
 * row and null for a refused one, and bulkInsert returns how many rows it stored. The single test
 * runs its steps in order, because the news and the final query rely on the preset catcher with id
 * 7.
 */
package com.wellato.android.yocai.catcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The catcher store: a catcher needs a name not yet used, a preset one is added once by id, news is kept once per catcher. */
@RunWith(RobolectricTestRunner.class)
public class CatcherProviderTest {

	/**
	 * Every row has the fixed keywords 银行. A null id leaves the id column unset.
	 */
	private static ContentValues catcher(String id, String name) {
		final ContentValues v = new ContentValues();
		if (id != null) {
			v.put("id", id);
		}
		v.put("name", name);
		v.put("keywords", "银行");
		return v;
	}

	@Test
	public void catchersAndTheirNewsAreKeptOnce() {
		Robolectric.setupContentProvider(CatcherProvider.class, "com.wellato.android.yocai.provider.catcher");
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		final Uri base = CatcherProvider.contentUri;
		assertNotNull(resolver.insert(CatcherProvider2.CONTENT_URI, catcher(null, "银行股")));
		// Repeating a name and giving an empty name are both refused with null.
		assertNull(resolver.insert(CatcherProvider2.CONTENT_URI, catcher(null, "银行股")));
		assertNull(resolver.insert(CatcherProvider2.CONTENT_URI, catcher(null, "")));
		assertNotNull(resolver.insert(Uri.withAppendedPath(base, "catcher_init"), catcher("7", "团购")));
		// catcher_init refuses a second row with id 7, even under a new name.
		assertNull(resolver.insert(Uri.withAppendedPath(base, "catcher_init"), catcher("7", "团购二")));
		final ContentValues[] news = new ContentValues[3];
		for (int i = 0; i < 3; i++) {
			news[i] = new ContentValues();
			news[i].put("catcherId", 7);
			// The urlNumbers are 100, 101 and 100. The third repeats the first, so only 2 of the 3
			// are stored for catcher 7.
			news[i].put("urlNumber", i == 2 ? "100" : "10" + i);
		}
		assertEquals(2, resolver.bulkInsert(Uri.withAppendedPath(base, "information"), news));
		// The row for id 7 still has the first name, 团购, so the refused init changed nothing.
		final Cursor c = resolver.query(Uri.withAppendedPath(base, "catcher_id/7"), new String[] { "name" }, null, null, null);
		c.moveToFirst();
		assertEquals("团购", c.getString(0));
		c.close();
	}
}
