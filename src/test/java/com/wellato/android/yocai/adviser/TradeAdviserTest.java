package com.wellato.android.yocai.adviser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.ReportListAct;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.ui.AboutAct;
import com.wellato.android.yocai.ui.PackContentTest;
import com.wellato.android.yocai.usercenter.UserCenterAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trade adviser: its tabs embed their screens; the form and report tabs want a login. */
public class TradeAdviserTest extends AppTestCase {

	private static final String HOME_STOCK = "com.wellato.android.yocai.home_stock";

	/**
	 * The first tab embeds the screen of the action home_stock (ui.HomeStockAct, brought in by
	 * another part). Where no screen answers that action yet, a plain built screen stands for it.
	 */
	private static void answerHomeStock() throws PackageManager.NameNotFoundException {
		final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		if (pm.resolveActivity(IntentFactory.create(RuntimeEnvironment.getApplication(), HOME_STOCK), 0) == null) {
			final IntentFilter filter = new IntentFilter(HOME_STOCK);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			Shadows.shadowOf(pm).addIntentFilterForActivity(
					new ComponentName(RuntimeEnvironment.getApplication(), AboutAct.class), filter);
		}
	}

	private TradeAdviserAct open() throws Exception {
		PackContentTest.hostEmbeddedScreens();
		answerHomeStock();
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeAdviserAct.class);
		intent.putExtra("TYPE", ContentType.stock);
		return (TradeAdviserAct) startFromIntent(intent);
	}

	private static Activity embedded(TradeAdviserAct screen) {
		return screen.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void tabsEmbedTheirScreens() throws Exception {
		saveAccount("u1002", "vip", "vip123");
		final TradeAdviserAct screen = open();
		assertEquals(HOME_STOCK, embedded(screen).getIntent().getAction());
		assertTrue(screen.findViewById(R.id.title_judgment).isSelected());

		screen.findViewById(R.id.title_like).performClick();
		assertTrue(embedded(screen) instanceof ReportListAct);
		assertEquals("0", embedded(screen).getIntent().getStringExtra("data"));
		assertTrue(screen.findViewById(R.id.title_like).isSelected());

		screen.findViewById(R.id.title_report).performClick();
		assertEquals("1", embedded(screen).getIntent().getStringExtra("data"));

		screen.findViewById(R.id.title_account_manager).performClick();
		assertTrue(embedded(screen) instanceof UserCenterAct);
		assertTrue(screen.findViewById(R.id.title_account_manager).isSelected());
		final Activity centre = embedded(screen);
		waitFor("the account in the user centre", new Condition() {
			public boolean holds() {
				return visibleText(centre.getWindow().getDecorView()).contains("状态：已登陆,正常");
			}
		});
		assertTrue(visibleText(centre.getWindow().getDecorView()).contains("帐号：vip"));

		screen.findViewById(R.id.title_form).performClick();
		assertEquals(ReportFormAct.class.getName(),
				Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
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
		assertEquals(HOME_STOCK, embedded(screen).getIntent().getAction());
	}
}
