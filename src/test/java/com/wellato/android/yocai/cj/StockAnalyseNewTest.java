package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.util.DataManager;

import org.achartengine.GraphicalActivity;
import org.achartengine.chart.PieChart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new analysis screen of a stock: the day report with its fund flow (5172) and the fund-flow pie. */
public class StockAnalyseNewTest extends AppTestCase {

	/** The cache singleton outlives a test: this test starts and leaves it new. */
	@Before
	@After
	public void newCache() throws Exception {
		final Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void dayReportShowsTheFundFlowAndItsPie() {
		final MenuItem2 menu = new MenuItem2();
		menu.code = "600101";
		menu.name = "甲钢股份";
		menu.type = "gegu";
		// the update service's cache: today's day bar and analysis, and the signal names
		final int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
		final StockComplicate bar = new StockComplicate();
		bar.code = "600101";
		bar.tdate = today;
		bar.open = 13.3;
		bar.close = 13.45;
		final ArrayList bars = new ArrayList();
		bars.add(bar);
		DataManager.getInstance(RuntimeEnvironment.getApplication()).insertComplicates(bars);
		final StockMeta meta = new StockMeta();
		meta.code = "600101";
		meta.cdate = today;
		meta.status = "s10150";
		final ArrayList metas = new ArrayList();
		metas.add(meta);
		DataManager.getInstance(RuntimeEnvironment.getApplication()).insertMetas(metas);
		final com.wellato.android.yocai.data2.Condition signal = new com.wellato.android.yocai.data2.Condition();
		signal.value = "s10150";
		signal.label = "跌破均线";
		final ArrayList signals = new ArrayList();
		signals.add(signal);
		DataManager.getInstance(RuntimeEnvironment.getApplication()).insertConditions(signals);
		final StockAnalyseNewAct screen = start(StockAnalyseNewAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockAnalyseNewAct.class).putExtra("menu", menu));
		screen.findViewById(R.id.act_stock_realtime_days).performClick();
		final LinearLayout detail = (LinearLayout) screen.findViewById(R.id.act_conclusion_layout2);
		waitFor("the day report", new Condition() {
			public boolean holds() {
				return visibleText(detail).contains("资金流向");
			}
		});
		assertTrue(visibleText(detail).contains("收盘: 13.45"));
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
