package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The analysis tabs of a variety: the realtime summary from its quote (5158) and analysis (5165), and a period's report. */
public class StockAnalysisTest extends AppTestCase {

	private MenuItem2 gold() {
		final MenuItem2 menu = new MenuItem2();
		menu.code = "AU9999";
		menu.name = "黄金9999";
		menu.type = "metal";
		return menu;
	}

	private String text(StockAnalyseAct screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void realtimeSummaryThenTheDayReport() {
		final StockAnalyseAct screen = start(StockAnalyseAct.class,
				IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.stock_realtime").putExtra("menu", gold()));
		waitFor("the moving averages", new Condition() {
			public boolean holds() {
				return text(screen, R.id.act_stock_analys5_5).length() > 0;
			}
		});
		// the newest day analysis (20141212) with the newest quote 249.60
		assertEquals("246.3", text(screen, R.id.act_stock_analys5_5));
		assertEquals("239.2", text(screen, R.id.act_stock_analys5_240));
		assertTrue(text(screen, R.id.act_stock_analys2).startsWith(string(R.string.stock_state_k_now)));
		assertEquals(View.GONE, screen.findViewById(R.id.act_stock_dapan).getVisibility());

		screen.findViewById(R.id.act_stock_realtime_week).performClick();
		final Intent report = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.stock_conclusion", report.getAction());
		assertEquals(1, report.getIntExtra("TYPE", -1));
		waitFor("the week analysis", new Condition() {
			public boolean holds() {
				return text(screen, R.id.act_stock_conclusion_date).length() > 0;
			}
		});
		assertEquals("黄金9999周线分析", text(screen, R.id.act_stock_conclusion_title));
		assertEquals("最后更新：2014年12月12日", text(screen, R.id.act_stock_conclusion_date));

		// the day analyses the realtime tab fetched were kept locally: the day report shows them, asking only for newer ones
		screen.findViewById(R.id.act_stock_realtime_days).performClick();
		waitFor("the day analysis", new Condition() {
			public boolean holds() {
				return "黄金9999日线分析".equals(text(screen, R.id.act_stock_conclusion_title));
			}
		});
		assertEquals(1, requestsWith("code=5166&code=AU9999&"));
	}

	@Test
	public void realtimeOfAStockByItsFullCode() {
		final MenuItem2 menu = new MenuItem2();
		menu.code = "sh600101";
		menu.name = "甲钢股份";
		menu.type = "gegu";
		final StockAnalyseAct screen = start(StockAnalyseAct.class,
				IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.stock_realtime").putExtra("menu", menu));
		waitFor("the quote beside the index's", new Condition() {
			public boolean holds() {
				return text(screen, R.id.act_stock_analys4).length() > 0;
			}
		});
		// the stock's quote (13.34, -3.05%) beside the index's (+1.58%), under the codes asked, and its day analysis
		assertEquals(string(R.string.stock_state_rate_4), text(screen, R.id.act_stock_analys4));
		assertEquals("13.86", text(screen, R.id.act_stock_analys5_5));
		// 13.34 lies between the lower (13.10) and middle (13.87) Bollinger bands
		assertTrue(visibleText(screen.getWindow().getDecorView()).contains(string(R.string.stock_shape_level3)));
	}

	@Test
	public void tabsStartOnTheRealtimeAnalysis() {
		// (the tab contents are embedded activities; under Robolectric the tab host does not run them)
		final StockAnalys tabs = start(StockAnalys.class,
				new Intent(RuntimeEnvironment.getApplication(), StockAnalys.class).putExtra("menu", gold()));
		assertEquals("real_time", tabs.getTabHost().getCurrentTabTag());
		tabs.getTabHost().setCurrentTabByTag("week_line");
		assertEquals(2, tabs.getTabHost().getCurrentTab());
	}
}
