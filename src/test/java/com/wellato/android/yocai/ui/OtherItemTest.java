/*
 * Builds a 5022 request Message with a furlnumber and hands it, with a title, to OtherItemAct. The
 * test then checks the request the screen sends, the first row's text and the detail intent
 * started by a row click.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.network.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** A list of one kind (OtherItemAct, request template): the template's items; an item opens detail with the stock highlight. */
public class OtherItemTest extends AppTestCase {

	@Test
	public void listsTheTemplateAndOpensAnItem() {
		final Message request = Message.obtain(null, 5022);
		// The query the screen sends adds page=1 and urlnumber=0 to the parameter set here.
		RequestParams.put("furlnumber", "10011582", request);
		final OtherItemAct screen = start(OtherItemAct.class, new Intent(RuntimeEnvironment.getApplication(), OtherItemAct.class)
				.putExtra("title", "自定义资讯").putExtra("request", request));
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		waitFor("the list", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(1, requestsWith("code=5022&furlnumber=10011582&page=1&urlnumber=0"));
		assertEquals("煤炭价格企稳观察", visibleText(list.getAdapter().getView(0, null, list)).trim());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.detail", open.getAction());
		// Intents started from this screen carry from_stock 2.
		assertEquals(2, open.getIntExtra("from_stock", 0));
	}
}
