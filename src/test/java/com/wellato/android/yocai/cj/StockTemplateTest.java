/*
 * Starts the template screen with TYPE 1 and no stored templates, waits for the weekly update time
 * in the title, then checks that the add button starts the several-condition picking.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Picking by template: none stored yet, the week's update time, and "add" opens the several-condition picking. */
public class StockTemplateTest extends AppTestCase {

	@Test
	public void withoutTemplatesOffersToMakeOne() {
		final StockTemplateAct screen = start(StockTemplateAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockTemplateAct.class).putExtra("TYPE", 1));
		// The toast is checked straight after start, before the update time has arrived.
		assertEquals(string(R.string.none_stock_choose_template), lastToast());
		final TextView title = (TextView) screen.findViewById(R.id.act_list_title);
		waitFor("the update time", new Condition() {
			public boolean holds() {
				return "模板选股(2015-01-09更新)".equals(title.getText().toString());
			}
		});
		screen.findViewById(R.id.item_bar_add).performClick();
		final Intent add = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(StockMultChooseAct.class.getName(), add.getComponent().getClassName());
		// The TYPE this screen was given is passed on unchanged.
		assertEquals(1, add.getIntExtra("TYPE", -1));
	}
}
