/*
 * Starts the market judgement screen and waits until both chart containers have children. It then
 * compares the three result texts with the newest row of the server's judgments table. Last, it
 * draws the zone grid into a bitmap and looks for the star's colour. The class runs with native
 * graphics so that drawing produces real pixels.
 */
package com.wellato.android.yocai.adviser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The market judgement (5204): its three charts and the newest period's conclusions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketJudgmentTest extends AppTestCase {

	@Test
	public void showsTheNewestPeriodAndDrawsItsCharts() {
		final MarketJudgment screen = start(MarketJudgment.class,
				new Intent(RuntimeEnvironment.getApplication(), MarketJudgment.class));
		final ViewGroup main = (ViewGroup) screen.findViewById(R.id.ll_main_chart);
		final ViewGroup sub = (ViewGroup) screen.findViewById(R.id.ll_sub_chart);
		// The charts are added after the data arrives, so both containers must be filled before
		// any text is checked.
		waitFor("the charts", new Condition() {
			public boolean holds() {
				return main.getChildCount() > 0 && sub.getChildCount() > 0;
			}
		});
		// Exactly one request must ask for 11 periods.
		assertTrue(requestsWith("code=5204&limit=11") == 1);
		Map<String, String> newest = null;
		for (Map<String, String> row : server.table("judgments")) {
			// Dates are compared as plain strings, which orders them correctly only while every
			// date has the same fixed-width format.
			if (newest == null || row.get("date").compareTo(newest.get("date")) > 0) {
				newest = row;
			}
		}
		assertEquals(newest.get("lineResult"), ((TextView) screen.findViewById(R.id.line_result_text)).getText().toString());
		assertEquals(newest.get("rectResult"), ((TextView) screen.findViewById(R.id.rect_result_text)).getText().toString());
		assertEquals("更新时间:" + newest.get("date"), ((TextView) screen.findViewById(R.id.chart_update_time)).getText().toString());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.progressbar).getVisibility());
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ll_right_chart)).getChildCount());

		// the zone grid: the newest zone's star is drawn in its own colour on the grid
		final View grid = sub.getChildAt(0);
		// The grid view has not been laid out in the test, so it is measured and placed at exactly
		// 400 by 400 before drawing.
		grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 400, 400);
		final Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		grid.draw(new Canvas(bitmap));
		boolean star = false;
		// The scan stops at the first pixel that matches; the match is exact ARGB, so blended edge
		// pixels do not count.
		for (int x = 0; x < 400 && !star; x++) {
			for (int y = 0; y < 400 && !star; y++) {
				star = bitmap.getPixel(x, y) == 0xFF0101DF;
			}
		}
		assertTrue(star);
	}
}
