package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The manual deduce: the last 60 closes (5163) and the analyses (5165) start the deduce line from the newest close. */
public class StockDeduceChartTest extends AppTestCase {

	/** Opens the stock's manual deduce and waits for its first tip. */
	private StockDeduceChartAct deduce(String code, String name) {
		final MenuItem2 menu = new MenuItem2();
		menu.code = code;
		menu.name = name;
		final StockDeduceChartAct screen = start(StockDeduceChartAct.class,
				new Intent(RuntimeEnvironment.getApplication(), StockDeduceChartAct.class).putExtra("menu", menu));
		final TextView tips = (TextView) screen.findViewById(R.id.tv_deduce_tips);
		waitFor("the deduce of " + code, new Condition() {
			public boolean holds() {
				return tips.getText().length() > 0;
			}
		});
		return screen;
	}

	@Test
	public void drawsTheLastSixtyClosesAndStartsTheDeduce() {
		final StockDeduceChartAct screen = deduce("600101", "甲钢股份");
		final TextView tips = (TextView) screen.findViewById(R.id.tv_deduce_tips);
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
		final StockDeduceChartAct other = deduce("600102", "乙电能源");
		assertEquals(60, ((XYChart) ((GraphicalView) ((LinearLayout) other.findViewById(R.id.ll_chart)).getChildAt(0)).mChart)
				.getDataset().getSeriesAt(0).getItemCount());
	}
}
