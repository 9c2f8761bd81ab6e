package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * The volume bar chart.
 */
public class VolumChartBar extends MACDBarChart {

	
	public static final String TYPE = "VolumBar";

	/**
	 * Draw the bars.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param paint
	 *            the paint
	 * @param points
	 *            the points
	 * @param seriesRenderer
	 *            the series renderer
	 * @param yAxisValue
	 *            the y axis min value
	 * @param seriesIndex
	 *            the series index
	 * @param startIndex
	 *            the index in the series of the first rendered point
	 */
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		int seriesNr = mDataset.getSeriesCount();
		int length = points.length;
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Style.FILL);
		
		float halfDiffX = getHalfDiffX(points, length, seriesNr);
		int firstIndex = 0;
		// When drawing starts after the first series point, the leading x,y pair is skipped.
		if (startIndex > 0) {
			firstIndex = 2;
		}
		// Bars read 6 floats each. A trailing group shorter than 6 floats is skipped.
		for (int i = firstIndex; i < length; i += 6) {
			if (points.length > i + 5) {
				float Xopen = points[i];
				float Yopen = points[i + 1];
				float Xhign = points[i + 2];
				float Yhign = points[i + 3];
				float Yclose = points[i + 5];

				// The colour is saved before each bar and restored after it, so one bar's colour
				// does not carry over to the next.
				int tempColor = paint.getColor();// 保存原来的颜色
				// Yhign only picks the colour. All three branches draw the same bar, from (Xopen,
				// Yopen) to (Xhign, Yclose).
				if (Yhign < Yopen) {
					paint.setColor(0xFF018501);
					drawBar(canvas, Xopen, Yopen, Xhign, Yclose, halfDiffX,
							seriesNr, seriesIndex, paint);

				} else if (Yhign > Yopen) {
					paint.setColor(0xFFBC4015);
					drawBar(canvas, Xopen, Yopen, Xhign, Yclose, halfDiffX,
							seriesNr, seriesIndex, paint);
				} else {
					paint.setColor(Color.GRAY);
					drawBar(canvas, Xopen, Yopen, Xhign, Yclose, halfDiffX,
							seriesNr, seriesIndex, paint);
				}
				// 恢复原来的颜色
				paint.setColor(tempColor);
			}
		}
		paint.setColor(seriesRenderer.getColor());
	}
	
	
	@Override
	public String getChartType() {
		return TYPE;
	}

}
