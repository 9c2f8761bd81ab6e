/*
 * Opens the simple picking screen, waits for its condition groups and update date, checks how many
 * groups and children are kept, then clicks the first condition and inspects the result screen's
 * extras.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Simple picking: the condition groups (5159, kept locally) and a condition picking its stocks. */
public class StockSimpleChooseTest extends AppTestCase {

	@Test
	public void listsTheGroupsAndPicksByOneCondition() {
		final StockSimpleChooseAct screen = start(StockSimpleChooseAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockSimpleChooseAct.class));
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elist);
		final TextView title = (TextView) screen.findViewById(R.id.act_homeadd_title);
		// Both parts are checked because the adapter and the title's date are set only after the
		// screen's request returns.
		waitFor("the conditions and the update time", new Condition() {
			public boolean holds() {
				return list.getExpandableListAdapter() != null && title.getText().toString().endsWith("(2015-01-12更新)");
			}
		});
		// the price-pattern group and the trend group's 后市偏多/后市偏空 are left out
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(1));
		list.expandGroup(0);
		// performItemClick takes a position in the flattened list, which counts group rows too, so
		// the child (0,0) is converted to that position after its group is expanded.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		final Intent result = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(StockChooseResultAct.class.getName(), result.getComponent().getClassName());
		// The key passed on is the condition's status code inside a like pattern, and the date is
		// the one shown in the title.
		assertEquals("x like '%s10140%'", result.getStringExtra("key"));
		assertEquals("2015-01-12", result.getStringExtra("date"));
	}
}
