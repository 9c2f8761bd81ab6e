/*
 * Drives the trade adviser's title tabs and checks which screen each one embeds or starts. The
 * judgment and recommend tabs, the like and report tabs, and the account tab swap the embedded
 * activity. The like and report tabs share ReportListAct and differ only by their data extra. The
 * form tab starts ReportFormAct as a separate screen and leaves the embedded one in place. Without
 * a login, the form and report tabs start the login tip instead and leave the judgment screen
 * embedded.
 */
package com.wellato.android.yocai.adviser;

import android.app.Activity;
import android.content.Intent;

import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.ReportListAct;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.ui.HomeStockAct;
import com.wellato.android.yocai.ui.PackContentTest;
import com.wellato.android.yocai.usercenter.UserCenterAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The trade adviser: its tabs embed their screens; the form and report tabs want a login. */
public class TradeAdviserTest extends AppTestCase {

	/**
	 * The action of the intent the judgment tab embeds, and the screen that is shown first.
	 */
	private static final String HOME_STOCK = "com.wellato.android.yocai.home_stock";

	/**
	 * Every test opens the adviser with TYPE set to the stock content type.
	 */
	private TradeAdviserAct open() throws Exception {
		PackContentTest.hostEmbeddedScreens();
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeAdviserAct.class);
		intent.putExtra("TYPE", ContentType.stock);
		return (TradeAdviserAct) startFromIntent(intent);
	}

	/**
	 * Reads whichever activity the adviser currently embeds.
	 */
	private static Activity embedded(TradeAdviserAct screen) {
		return screen.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void tabsEmbedTheirScreens() throws Exception {
		saveAccount("u1002", "vip", "vip123");
		final TradeAdviserAct screen = open();
		assertEquals(HOME_STOCK, embedded(screen).getIntent().getAction());
		assertTrue(embedded(screen) instanceof HomeStockAct);
		assertTrue(screen.findViewById(R.id.title_judgment).isSelected());

		screen.findViewById(R.id.title_like).performClick();
		// The like and report tabs both embed ReportListAct; the like tab passes "0" as its data
		// and the report tab passes "1".
		assertTrue(embedded(screen) instanceof ReportListAct);
		assertEquals("0", embedded(screen).getIntent().getStringExtra("data"));
		assertTrue(screen.findViewById(R.id.title_like).isSelected());

		screen.findViewById(R.id.title_report).performClick();
		assertEquals("1", embedded(screen).getIntent().getStringExtra("data"));

		screen.findViewById(R.id.title_account_manager).performClick();
		assertTrue(embedded(screen) instanceof UserCenterAct);
		assertTrue(screen.findViewById(R.id.title_account_manager).isSelected());
		final Activity centre = embedded(screen);
		// The user centre shows its account status after loading, so the test waits for the
		// logged-in text before checking the account name.
		waitFor("the account in the user centre", new Condition() {
			public boolean holds() {
				return visibleText(centre.getWindow().getDecorView()).contains("状态：已登陆,正常");
			}
		});
		assertTrue(visibleText(centre.getWindow().getDecorView()).contains("帐号：vip"));

		screen.findViewById(R.id.title_form).performClick();
		assertEquals(ReportFormAct.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Opening the form starts a new screen and does not swap the embedded one, which stays the
		// user centre.
		assertTrue(embedded(screen) instanceof UserCenterAct);
	}

	@Test
	public void withoutALoginTheFormAndReportTabsAskForOne() throws Exception {
		final TradeAdviserAct screen = open();
		screen.findViewById(R.id.title_form).performClick();
		assertEquals(UserLoginTipPage.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.title_report).performClick();
		assertEquals(UserLoginTipPage.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Neither refused tab replaced the embedded judgment screen.
		assertEquals(HOME_STOCK, embedded(screen).getIntent().getAction());
		assertTrue(embedded(screen) instanceof HomeStockAct);
	}

	@Test
	public void theJudgmentTabOpensAgainAfterTheRecommendTab() throws Exception {
		final TradeAdviserAct screen = open();
		screen.findViewById(R.id.title_recomment).performClick();
		// The recommend tab swaps the judgment screen out, so returning to judgment must build it
		// again and move the selection back.
		assertFalse(embedded(screen) instanceof HomeStockAct);
		screen.findViewById(R.id.title_judgment).performClick();
		assertTrue(embedded(screen) instanceof HomeStockAct);
		assertTrue(screen.findViewById(R.id.title_judgment).isSelected());
		assertFalse(screen.findViewById(R.id.title_recomment).isSelected());
	}
}
