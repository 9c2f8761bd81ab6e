package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The manual deduce: the last 60 closes (5163) and the analyses (5165) start the deduce line from the newest close. */
public class StockDeduceChartTest extends AppTestCase {

	/** Opens the stock's manual deduce and waits for its first tip. */
	private StockDeduceChartAct deduce(String code, String name) {
		return tipped(start(StockDeduceChartAct.class, menu(code, name)));
	}

	private static Intent menu(String code, String name) {
		final MenuItem2 menu = new MenuItem2();
		menu.code = code;
		menu.name = name;
		return new Intent(RuntimeEnvironment.getApplication(), StockDeduceChartAct.class).putExtra("menu", menu);
	}

	/** Waits for the screen's first tip. */
	private StockDeduceChartAct tipped(final StockDeduceChartAct screen) {
		final TextView tips = (TextView) screen.findViewById(R.id.tv_deduce_tips);
		waitFor("the deduce's first tip", new Condition() {
			public boolean holds() {
				return tips.getText().length() > 0;
			}
		});
		return screen;
	}

	private static XYChart chart(StockDeduceChartAct screen) {
		return (XYChart) ((GraphicalView) ((LinearLayout) screen.findViewById(R.id.ll_chart)).getChildAt(0)).mChart;
	}

	@Test
	public void drawsTheLastSixtyClosesAndStartsTheDeduce() {
		final StockDeduceChartAct screen = deduce("600101", "甲钢股份");
		final TextView tips = (TextView) screen.findViewById(R.id.tv_deduce_tips);
		assertEquals(1, requestsWith("limit1=180"));
		final XYChart chart = chart(screen);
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
		assertEquals(60, chart(other).getDataset().getSeriesAt(0).getItemCount());
	}

	@Test
	public void drawsAShortHistoryAndAFallingDeduce() {
		// 600103: 40 day bars, fewer than the 60 the chart can show
		assertEquals(40, chart(deduce("600103", "丙辰科技")).getDataset().getSeriesAt(0).getItemCount());

		// 000204: its analyses carry no signal and the MACD bar falls, so the deduce goes down to the nearest
		// bottom under the newest close (9.72): the low of 20141212 (9.48)
		final StockDeduceChartAct screen = deduce("000204", "癸元化工");
		assertEquals(string(R.string.descend_notify), ((TextView) screen.findViewById(R.id.tv_deduce_tips)).getText().toString());
		assertEquals(9.48, chart(screen).getDataset().getSeriesAt(2).getY(1), 1e-9);
	}

	@Test
	public void keepsItsThreeSeriesWhenRecreated() {
		final ActivityController<StockDeduceChartAct> controller = Robolectric.buildActivity(StockDeduceChartAct.class,
				menu("600101", "甲钢股份")).setup();
		tipped(controller.get());
		final StockDeduceChartAct screen = tipped(controller.recreate().get());
		final XYMultipleSeriesDataset dataset = chart(screen).getDataset();
		assertEquals(3, dataset.getSeriesCount());
		assertEquals(dataset.getSeriesAt(0).getY(59), dataset.getSeriesAt(2).getY(0), 1e-9);
		assertEquals(2, dataset.getSeriesAt(2).getItemCount());
	}

	@Test
	public void savesTheChart() {
		final StockDeduceChartAct screen = deduce("600101", "甲钢股份");
		final int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.btn_save_result).performClick();
		waitFor("the saved chart's toast", new Condition() {
			public boolean holds() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
	}
}
