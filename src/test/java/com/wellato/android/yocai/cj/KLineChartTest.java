package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The K-line chart of the first stock picked by the signal codes it is given (5101, 5160, 5167). */
public class KLineChartTest extends AppTestCase {

	@Test
	public void drawsTheFirstPickedStocksCandles() {
		final KLineChartAct screen = start(KLineChartAct.class, new Intent(RuntimeEnvironment.getApplication(),
				KLineChartAct.class).putExtra("data", "s10140_s40016#s10076"));
		final ViewGroup chart = (ViewGroup) screen.findViewById(R.id.ll_chart);
		waitFor("the chart", new Condition() {
			public boolean holds() {
				return chart.getChildCount() > 0;
			}
		});
		assertEquals(View.GONE, screen.findViewById(R.id.act_item_list_progressbar).getVisibility());
		final XYChart candles = (XYChart) ((GraphicalView) chart.getChildAt(0)).mChart;
		// 600101 is the first by code; its 30 newest days, 4 points a candle
		assertEquals("甲钢股份600101", candles.getRenderer().getChartTitle());
		assertEquals(120, candles.getDataset().getSeriesAt(0).getItemCount());
	}
}
