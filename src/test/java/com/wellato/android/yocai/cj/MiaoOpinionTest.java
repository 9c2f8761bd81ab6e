/*
 * Starts the opinion tabs after EmbeddedActivities.allow and waits until the strategy page renders
 * a known row. It then checks that clicking the shown tab does not reload it, and that the report
 * tab embeds ReportListAct, which loads its own rows.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The opinion tabs: the strategies (5232) first, then the quick reports (5178); the shown tab does not restart. */
public class MiaoOpinionTest extends AppTestCase {

	@Test
	public void theStrategiesFirstThenTheReports() {
		EmbeddedActivities.allow();
		final MiaoOpinionAct tabs = start(MiaoOpinionAct.class, new Intent(RuntimeEnvironment.getApplication(), MiaoOpinionAct.class));
		final View container = tabs.findViewById(R.id.content_container);
		waitFor("the strategies", new Condition() {
			public boolean holds() {
				return visibleText(container).contains("庚城地产(000201)");
			}
		});
		assertEquals("com.wellato.android.yocai.ui.StrategyAct", tabs.getLocalActivityManager().getCurrentActivity().getClass().getName());
		// Clicking the tab already shown leaves exactly one 5232 request, so the strategy page was
		// not restarted.
		tabs.findViewById(R.id.title_strategy).performClick();
		assertEquals(1, requestsWith("code=5232"));
		// The report tab becomes selected and embeds ReportListAct, whose rows arrive
		// asynchronously.
		tabs.findViewById(R.id.title_report).performClick();
		assertTrue(tabs.findViewById(R.id.title_report).isSelected());
		assertEquals(ReportListAct.class, tabs.getLocalActivityManager().getCurrentActivity().getClass());
		waitFor("the reports", new Condition() {
			public boolean holds() {
				return visibleText(container).contains("明年快报");
			}
		});
	}
}
