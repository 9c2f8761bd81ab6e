/*
 * Tests the stock chart screen in two ways: with version 30 it draws a line from a server reply,
 * which the test waits for; with versions 0 and 1 it draws straight from five candles and metas
 * written to the local store beforehand. open builds the intent both tests use, and chart takes
 * the drawn chart from the chart layout's first child, so that child must already exist.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.util.DataManager;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The chart view of a stock: the P/B line from 5186, and an indicator over the stored K-lines. */
public class StockChartViewTest extends AppTestCase {

	/**
	 * Only stockCode is set on the menu; TYPE is always 0, and version picks what the screen
	 * draws.
	 */
	private StockChartViewAct open(String code, int version) {
		final MenuItem2 menu = new MenuItem2();
		menu.stockCode = code;
		return start(StockChartViewAct.class, new Intent(RuntimeEnvironment.getApplication(), StockChartViewAct.class)
				.putExtra("menu", menu).putExtra("TYPE", 0).putExtra("version_info", version));
	}

	/**
	 * Fails with a null pointer if the layout has no child yet, so callers wait first or rely on
	 * drawing that happens during start.
	 */
	private XYChart chart(StockChartViewAct screen) {
		return (XYChart) ((GraphicalView) ((LinearLayout) screen.findViewById(R.id.ll_chart)).getChildAt(0)).mChart;
	}

	@Test
	public void drawsThePriceBookLineFromTheServer() {
		final StockChartViewAct screen = open("600101", 30);
		final LinearLayout chart = (LinearLayout) screen.findViewById(R.id.ll_chart);
		// The chart comes from an asynchronous reply; waiting for the single child keeps chart
		// from reading an empty layout.
		waitFor("the chart", new Condition() {
			public boolean holds() {
				return chart.getChildCount() == 1;
			}
		});
		assertEquals(1, requestsWith("indicator_code=F063"));
		assertEquals(6, chart(screen).getDataset().getSeriesAt(0).getItemCount());
		assertEquals(1.66, chart(screen).getDataset().getSeriesAt(0).getMaxY(), 1e-9);
		assertEquals(View.GONE, screen.findViewById(R.id.act_list_progressbar).getVisibility());
	}

	@Test
	public void drawsTheMovingAveragesAndBollingerBandsOverTheStoredCandles() {
		final ArrayList candles = new ArrayList();
		final ArrayList metas = new ArrayList();
		// Five daily bars, 20141201 to 20141205, each opening at 10 and closing at 11 to 15.
		for (int day = 1; day <= 5; day++) {
			final StockComplicate k = new StockComplicate();
			k.code = "600109";
			k.tdate = 20141200 + day;
			k.open = 10;
			k.close = 10 + day;
			k.high = 11 + day;
			k.low = 9;
			candles.add(k);
			final StockMeta m = new StockMeta();
			m.code = "600109";
			m.cdate = k.tdate;
			m.v10085 = m.v10086 = m.v10087 = m.v10088 = m.v10089 = m.v10090 = 10 + day;
			m.v10007 = 12 + day; // upper, middle and lower band
			m.v10009 = 11 + day;
			m.v10008 = 10 + day;
			metas.add(m);
		}
		// Both lists must be stored before open, because these versions draw at once without
		// waiting for any reply.
		DataManager.getInstance(RuntimeEnvironment.getApplication()).insertComplicates(candles);
		DataManager.getInstance(RuntimeEnvironment.getApplication()).insertMetas(metas);
		final StockChartViewAct screen = open("600109", 0);
		// the candles (four points each) and MA5 … MA240
		assertEquals(7, chart(screen).getDataset().getSeriesCount());
		// Each candle adds four points, so five candles give 20.
		assertEquals(20, chart(screen).getDataset().getSeriesAt(0).getItemCount());
		assertEquals(5, chart(screen).getDataset().getSeriesAt(1).getItemCount());
		// BOLL is the middle band
		final XYChart bands = chart(open("600109", 1));
		assertEquals("BOLL", bands.getDataset().getSeriesAt(1).getTitle().split("=")[0]);
		// Series 1 follows v10009, which on the fifth day is 11 + 5 = 16.
		assertEquals(16, bands.getDataset().getSeriesAt(1).getY(4), 1e-9);
		// Series 3 follows v10008, which on the fifth day is 10 + 5 = 15.
		assertEquals(15, bands.getDataset().getSeriesAt(3).getY(4), 1e-9);
	}
}
