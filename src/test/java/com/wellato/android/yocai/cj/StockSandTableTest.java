/*
 * Walks the sand table's deduce history from start to end: empty with a toast at first, a record
 * written straight into HistoryStore, a reload on pause and resume, opening on a tap, deleting
 * through the long-press dialog, then the manual tab that starts the chart. The ActivityController
 * is kept so the screen can be paused and resumed, which is when it reads the store again.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.DeduceRecord;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The sand table: the stored deduces (open, delete on a long press) and the manual deduce. */
public class StockSandTableTest extends AppTestCase {

	@Test
	public void theHistoryShowsTheStoredDeducesAndTheManualTabStartsTheChart() {
		final MenuItem2 menu = new MenuItem2();
		menu.code = "sh600101";
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.stock_sand_table");
		final ActivityController<StockSandTableAct> controller = Robolectric.buildActivity(StockSandTableAct.class, intent.putExtra("menu", menu)).setup();
		final StockSandTableAct screen = controller.get();
		// With no stored record the screen reports the empty history as soon as it is set up.
		assertEquals(string(R.string.none_deduce_history), lastToast());
		final DeduceRecord record = new DeduceRecord();
		record.uri = "file:///sdcard/deduce_1.jpg";
		record.time = "2014-12-12 15:00";
		record.type = 1;
		// The store is opened on the screen's context and closed before the resume, when the
		// screen reads it.
		final HistoryStore store = HistoryStore.open(screen);
		store.addRecord(record);
		store.close();
		controller.pause().resume();
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		// The row shows only the record's time; trim drops the space around it.
		assertEquals("2014-12-12 15:00", visibleText(list.getAdapter().getView(0, null, list)).trim());
		list.performItemClick(null, 0, 0);
		// Tapping a row starts an activity whose data is the record's image uri.
		assertEquals("file:///sdcard/deduce_1.jpg", Shadows.shadowOf(screen).getNextStartedActivity().getDataString());
		// onItemLongClick is called directly; it shows a confirm dialog whose OK button deletes
		// the record.
		screen.onItemLongClick(list, null, 0, 0);
		final Button ok = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.item_button_ok);
		ok.performClick();
		assertEquals(0, list.getAdapter().getCount());
		controller.pause().resume();
		// Another pause and resume reloads from the store, showing the delete reached it and not
		// only the adapter.
		assertEquals(0, list.getAdapter().getCount());
		screen.findViewById(R.id.textview02).performClick();
		// The manual tab hides the history frame.
		assertEquals(android.view.View.GONE, screen.findViewById(R.id.fl_deduce_history).getVisibility());
		screen.findViewById(R.id.btn_start_manual_deduce).performClick();
		final Intent chart = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(StockDeduceChartAct.class.getName(), chart.getComponent().getClassName());
		// The chart gets the same menu, so its code keeps the sh prefix.
		assertEquals("sh600101", ((MenuItem2) chart.getSerializableExtra("menu")).code);
	}
}
