package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.ui.StockTabAct;
import com.wellato.android.yocai.util.DataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The conclusion screen of a stock: the basic conclusion of the day period (5210), the detailed analysis, the levels. */
public class StockConclusionTest extends AppTestCase {

	private static MenuItem2 stock() {
		final MenuItem2 menu = new MenuItem2();
		menu.code = "600101";
		menu.name = "甲钢股份";
		menu.type = "gegu";
		return menu;
	}

	/** Opens the report's page (index) of the stock as its callers do. */
	private StockConclusionAct open(MenuItem2 menu, int index, String title) {
		final Intent intent = IntentFactory.create(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.stock_conclusion");
		intent.putExtra("menu", menu).putExtra("index", index).putExtra("TYPE", 0).putExtra("title", title);
		return (StockConclusionAct) startFromIntent(intent);
	}

	@Test
	public void basicConclusionShowsTheNewestOfThePeriod() {
		final StockConclusionAct screen = open(stock(), 0, "2014-12-12");
		final TextView content = (TextView) screen.findViewById(R.id.tv_basic_conclusion_content);
		waitFor("the basic conclusion", new Condition() {
			public boolean holds() {
				return content.getText().length() > 0;
			}
		});
		assertEquals("放量突破，短期趋势向好", content.getText().toString());
		assertEquals("20141212", ((TextView) screen.findViewById(R.id.tv_basic_conclusion_date)).getText().toString());
	}

	@Test
	public void detailPageShowsTheAnalysisOnAFreshInstall() {
		// the stock market screen has asked for the signal names (5159); the page asks for the bars and analyses,
		// which the request layer keeps locally before the page reads them
		final DataManager store = DataManager.getInstance(RuntimeEnvironment.getApplication());
		start(StockTabAct.class, new Intent(RuntimeEnvironment.getApplication(), StockTabAct.class));
		waitFor("the signal names", new Condition() {
			public boolean holds() {
				return store.getConditions() != null;
			}
		});
		final StockConclusionAct screen = open(stock(), 1, "2014年12月12日更新");
		final android.widget.LinearLayout detail = (android.widget.LinearLayout) screen.findViewById(R.id.act_conclusion_layout2);
		waitFor("the detail", new Condition() {
			public boolean holds() {
				return visibleText(detail).contains("K线形态");
			}
		});
		// the newest day bar (20141219) and the moving averages of its analysis, computed from the bars
		assertTrue(visibleText(detail), visibleText(detail).contains("收盘: 13.34"));
		assertTrue(visibleText(detail), visibleText(detail).contains("前一日收盘: 13.76"));
		assertTrue(visibleText(detail), visibleText(detail).contains("5日均线位置: 13.86"));
		// the Bollinger bands under the names the page reads (v10007 upper, v10009 middle, v10008 lower)
		assertTrue(visibleText(detail), visibleText(detail).contains("上轨位置: 14.65\n布林带中轨位置: 13.87\n布林带下轨位置: 13.1"));

		// the index of the dapan menu, whose analyses the stand-in computes from its bars: the day report's basic
		// conclusion, then its detail with the fund flow of its newest day
		final MenuItem2 index = new MenuItem2();
		index.code = "000001";
		index.fullCode = "sh000001";
		index.name = "上证指数";
		index.type = "dapan";
		final StockConclusionAct page = open(index, 0, "2014年12月19日更新");
		final TextView basic = (TextView) page.findViewById(R.id.tv_basic_conclusion_content);
		waitFor("the index's basic conclusion and fund flow", new Condition() {
			public boolean holds() {
				return basic.getText().length() > 0 && page.quoteFields != null;
			}
		});
		assertEquals("指数站上5日均线，短期偏强", basic.getText().toString());
		page.findViewById(R.id.act_stock_button_detail).performClick();
		final android.widget.LinearLayout indexDetail = (android.widget.LinearLayout) page.findViewById(R.id.act_conclusion_layout2);
		waitFor("the index's detail", new Condition() {
			public boolean holds() {
				return visibleText(indexDetail).contains("交易日期:20141219");
			}
		});
		assertTrue(visibleText(indexDetail), visibleText(indexDetail).contains("收盘: 3108.6"));
	}

	@Test
	public void supportTabDrawsTheKlineWithItsLevels() {
		final StockConclusionAct screen = open(stock(), 2, "2014-12-12");
		final android.widget.LinearLayout chart = (android.widget.LinearLayout) screen.findViewById(R.id.ll_chart);
		waitFor("the chart", new Condition() {
			public boolean holds() {
				return chart.getChildCount() > 0;
			}
		});
		// the K-line (four points a candle) first, then one line a pressure or support level, as the texts list them
		final org.achartengine.model.XYMultipleSeriesDataset levels = ((org.achartengine.chart.XYChart) ((org.achartengine.GraphicalView) chart.getChildAt(0)).mChart).getDataset();
		final String pressure = ((TextView) screen.findViewById(R.id.act_layout3_content1)).getText().toString().trim();
		final String support = ((TextView) screen.findViewById(R.id.act_layout3_content2)).getText().toString().trim();
		assertEquals(1 + pressure.split("\n").length + support.split("\n").length, levels.getSeriesCount());
		assertEquals(0, levels.getSeriesAt(0).getItemCount() % 4);
	}
}
