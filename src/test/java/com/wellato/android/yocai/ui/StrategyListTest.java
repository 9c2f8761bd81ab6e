/*
 * Opens the strategy screen through its intent action with a stock content type and compares the
 * listed rows, by the first line of each row's visible text, against the test server's data.
 * open() builds and starts the intent, and rows() waits until the adapter holds exactly the
 * expected count before rendering, so each assertion reads a settled list. The first test checks
 * the order and what a row click starts. The second saves an account first, then checks that a
 * search and the own-publish button each replace the list.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.ListView;

import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The strategies (5232 list, 5251 search, 5254 mine), as the opinion tabs open them. */
public class StrategyListTest extends AppTestCase {

	private StrategyAct open() {
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.strategy");
		intent.putExtra("TYPE", ContentType.stock);
		return (StrategyAct) startFromIntent(intent);
	}

	/**
	 * Waits for the adapter count to equal count exactly, then joins the first line of each
	 * rendered row with a trailing ';'. For example, three rows give "A;B;C;". A list that settles
	 * at another size fails the wait instead of yielding partial text.
	 */
	private String rows(final StrategyAct screen, final int count) {
		final ListView list = (ListView) screen.findViewById(R.id.act_strategy_list);
		waitFor("a list of " + count, new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(visibleText(list.getAdapter().getView(i, null, list)).split("\n")[0]).append(';');
		}
		return sb.toString();
	}

	@Test
	public void theNewestFirstAndALoginOnlyStrategyAsksForALogin() {
		final StrategyAct screen = open();
		assertEquals("庚城地产(000201);乙电能源(600102);甲钢股份(600101);", rows(screen, 3));
		final ListView list = (ListView) screen.findViewById(R.id.act_strategy_list);
		// Position 1 is the second row, and with no account saved its click starts
		// UserLoginTipPage. Position 0 starts a screen carrying strategyReplyId "3".
		list.performItemClick(null, 1, 1);
		assertEquals(UserLoginTipPage.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 0, 0);
		assertEquals("3", Shadows.shadowOf(screen).getNextStartedActivity().getStringExtra("strategyReplyId"));
	}

	@Test
	public void aSearchAndMyOwnReplaceTheList() {
		// The account is saved before the screen opens, so the later own-publish request has a
		// user to ask for.
		saveAccount("u1002", "vip", "vip123");
		final StrategyAct screen = open();
		rows(screen, 3);
		screen.findViewById(R.id.act_strategy_search).performClick();
		type(screen, R.id.search_bar_text, "乙电");
		screen.findViewById(R.id.search_bar_enter).performClick();
		assertEquals("乙电能源(600102);", rows(screen, 1));
		screen.findViewById(R.id.act_strategy_mypublish).performClick();
		assertEquals("庚城地产(000201);甲钢股份(600101);", rows(screen, 2));
	}
}
