package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.util.DataManager;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The manual deduce: the last 60 closes (5163) and the analyses (5165) start the deduce line from the newest close. */
public class StockDeduceChartTest extends AppTestCase {

	@Test
	public void drawsTheLastSixtyClosesAndStartsTheDeduce() {
		// a fresh local store (the store is a singleton that outlives each test's application)
		ReflectionHelpers.setStaticField(DataManager.class, "instance", null);
		final MenuItem2 menu = new MenuItem2();
		menu.code = "600101";
		menu.name = "甲钢股份";
		final StockDeduceChartAct screen = start(StockDeduceChartAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockDeduceChartAct.class).putExtra("menu", menu));
		final TextView tips = (TextView) screen.findViewById(R.id.tv_deduce_tips);
		waitFor("the deduce", new Condition() {
			public boolean holds() {
				return tips.getText().length() > 0;
			}
		});
		assertEquals(1, requestsWith("limit1=180"));
		final XYChart chart = (XYChart) ((GraphicalView) ((LinearLayout) screen.findViewById(R.id.ll_chart)).getChildAt(0)).mChart;
		assertEquals(60, chart.getDataset().getSeriesAt(0).getItemCount());
		// the newest close (20141219) starts the deduce line at x 60; the analysis trend is up
		final double newest = chart.getDataset().getSeriesAt(0).getY(59);
		assertEquals(newest, chart.getDataset().getSeriesAt(2).getY(0), 1e-9);
		assertTrue(chart.getDataset().getSeriesAt(2).getItemCount() >= 2);
		assertEquals(string(R.string.rise_notify), tips.getText().toString());
		// "start": the pressure the rise reached, and the rise / turn buttons
		screen.findViewById(R.id.btn_over_deduce).performClick();
		assertTrue(tips.getText().toString().startsWith("上方压力位"));
		assertEquals(string(R.string.rise_continue), ((TextView) screen.findViewById(R.id.btn_rise)).getText().toString());

		// 600102: the 60 newest of its 70 day bars, the deduce from its computed analyses
		menu.code = "600102";
		menu.name = "乙电能源";
		final StockDeduceChartAct other = start(StockDeduceChartAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockDeduceChartAct.class).putExtra("menu", menu));
		final TextView otherTips = (TextView) other.findViewById(R.id.tv_deduce_tips);
		waitFor("the deduce of 600102", new Condition() {
			public boolean holds() {
				return otherTips.getText().length() > 0;
			}
		});
		assertEquals(60, ((XYChart) ((GraphicalView) ((LinearLayout) other.findViewById(R.id.ll_chart)).getChildAt(0)).mChart)
				.getDataset().getSeriesAt(0).getItemCount());
	}
}
