package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.ui.StockTabAct;
import com.wellato.android.yocai.util.DataManager;

import org.achartengine.GraphicalActivity;
import org.achartengine.chart.PieChart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new analysis screen of a stock: the day report with its fund flow (5172) and the fund-flow pie. */
public class StockAnalyseNewTest extends AppTestCase {

	@Test
	public void dayReportShowsTheFundFlowAndItsPie() {
		final MenuItem2 menu = new MenuItem2();
		menu.code = "600101";
		menu.name = "甲钢股份";
		menu.type = "gegu";
		// a fresh install: the stock market screen has asked for the signal names (5159); the day tab asks for the
		// bars and analyses, which the request layer keeps locally
		final DataManager store = DataManager.getInstance(RuntimeEnvironment.getApplication());
		start(StockTabAct.class, new Intent(RuntimeEnvironment.getApplication(), StockTabAct.class));
		waitFor("the signal names", new Condition() {
			public boolean holds() {
				return store.getConditions() != null;
			}
		});
		final StockAnalyseNewAct screen = start(StockAnalyseNewAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockAnalyseNewAct.class).putExtra("menu", menu));
		screen.findViewById(R.id.act_stock_realtime_days).performClick();
		final LinearLayout detail = (LinearLayout) screen.findViewById(R.id.act_conclusion_layout2);
		waitFor("the day report", new Condition() {
			public boolean holds() {
				return visibleText(detail).contains("资金流向");
			}
		});
		assertTrue(visibleText(detail), visibleText(detail).contains("收盘: 13.34"));
		assertTrue(visibleText(detail).contains("净流入:52.8万"));
		TextView header = null;
		for (int i = 0; i < detail.getChildCount() && header == null; i++) {
			final View row = detail.getChildAt(i);
			if (row instanceof LinearLayout && "资金流向".equals(((TextView) ((LinearLayout) row).getChildAt(0)).getText().toString())) {
				header = (TextView) ((LinearLayout) row).getChildAt(0);
			}
		}
		header.performClick();
		final Intent pie = Shadows.shadowOf(screen).getNextStartedActivity();
		final GraphicalActivity chart = start(GraphicalActivity.class, pie);
		final PieChart slices = (PieChart) chart.getChartView().mChart;
		assertEquals(8, slices.getDataset().getItemCount());
		// 散单进 150.2 of the eight columns' 708.4
		assertEquals("散单进 21.2%", slices.getLabel(0));
	}
}
