package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A stock's trade minds (5214), opened from its list (5213, with the analyst), drawn over its day K-lines (5163) once the live quote (5158) is in. */
public class TradeMindDetailsTest extends AppTestCase {

	/** Opens the newest trade mind of the stock's day list (of rows rows), as TradeMindAct does. */
	private TradeMindDetailsAct openNewest(String code, int rows) {
		final TradeMindAct minds = start(TradeMindAct.class, new Intent(RuntimeEnvironment.getApplication(), TradeMindAct.class)
				.putExtra("code", code));
		waitForList(minds, rows);
		final ListView list = (ListView) minds.findViewById(R.id.act_list_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return (TradeMindDetailsAct) follow(minds);
	}

	private XYChart chart(TradeMindDetailsAct screen) {
		final LinearLayout chart = (LinearLayout) screen.findViewById(R.id.ll_chart);
		waitFor("the chart", new Condition() {
			public boolean holds() {
				return chart.getChildCount() == 1;
			}
		});
		return (XYChart) ((GraphicalView) chart.getChildAt(0)).mChart;
	}

	@Test
	public void drawsEachTradeMindOverTheCandles() {
		final TradeMindDetailsAct screen = openNewest("600101", 11);
		assertEquals("分析师:王明", ((TextView) screen.findViewById(R.id.act_list_title)).getText().toString());
		final XYChart drawn = chart(screen);
		assertEquals(1, requestsWith("limit1=360"));
		// the 70 day candles of 600101 (4 points each), then per trade mind its line, mark and tag
		assertEquals(280, drawn.getDataset().getSeriesAt(0).getItemCount());
		assertEquals(7, drawn.getDataset().getSeriesCount());
		// the first mind runs from 20141107 (the 40th bar) to 20141121 (the 50th)
		assertEquals(40, drawn.getDataset().getSeriesAt(1).getX(0), 0);
		assertEquals(12.48, drawn.getDataset().getSeriesAt(1).getY(0), 1e-9);
		final ListView list = (ListView) screen.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(visibleText(list.getAdapter().getView(1, null, list)).contains("李华"));

		// 600102's newest list row is 李华's: the minds start at its bars' closes (20141107: 16.97)
		final TradeMindDetailsAct otherScreen = openNewest("600102", 4);
		assertEquals("分析师:李华", ((TextView) otherScreen.findViewById(R.id.act_list_title)).getText().toString());
		final XYChart otherDrawn = chart(otherScreen);
		assertEquals(7, otherDrawn.getDataset().getSeriesCount());
		assertEquals(16.97, otherDrawn.getDataset().getSeriesAt(1).getY(0), 1e-9);
	}
}
