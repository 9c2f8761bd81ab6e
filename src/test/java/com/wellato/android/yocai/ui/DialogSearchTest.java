/*
 * Starts the search box for stocks, types a name and waits until the box has an adapter. Exactly
 * one suggestion and one matching code=5102 request are expected. Pressing the search button must
 * finish the screen with RESULT_OK and code 600101 in the result intent.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The stock search box (DialogSearchAct): typing lists suggestions (5102); the search button returns the found codes. */
public class DialogSearchTest extends AppTestCase {

	@Test
	public void suggestsAndReturnsTheCodes() {
		final DialogSearchAct screen = start(DialogSearchAct.class,
				new Intent(RuntimeEnvironment.getApplication(), DialogSearchAct.class).putExtra("TYPE", ContentType.stock));
		final AutoCompleteTextView input = (AutoCompleteTextView) screen.findViewById(R.id.search_bar_text);
		input.setText("甲钢");
		waitFor("the suggestions", new Condition() {
			public boolean holds() {
				return input.getAdapter() != null;
			}
		});
		final ListAdapter suggestions = input.getAdapter();
		assertEquals(1, suggestions.getCount());
		// The key is the percent-encoded UTF-8 form of the typed text.
		assertEquals(1, requestsWith("code=5102&fcode=stock&key=%E7%94%B2%E9%92%A2"));

		screen.findViewById(R.id.item_auto_search_btn).performClick();
		waitFor("the result", new Condition() {
			public boolean holds() {
				// The screen finishes only after the search reply, so the wait runs until then.
				return screen.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		assertEquals("600101",
				Shadows.shadowOf(screen).getResultIntent().getStringExtra("code"));
	}
}
