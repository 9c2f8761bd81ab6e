// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Joins the points of a series with straight lines; a missing value breaks the line.
 */
public class LineChart extends XYChart {
	public static final String TYPE = "Line";

	public LineChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(seriesRenderer instanceof XYSeriesRenderer ? ((XYSeriesRenderer) seriesRenderer)
				.getLineWidth() : 2);
		BasicStroke stroke = seriesRenderer.getStroke();
		if (stroke != null) {
			paint.setStrokeCap(stroke.getCap());
			paint.setStrokeJoin(stroke.getJoin());
			paint.setStrokeMiter(stroke.getMiter());
			paint.setPathEffect(stroke.getIntervals() == null ? null
					: new DashPathEffect(stroke.getIntervals(), 0));
		}
		XYSeriesRenderer segments = seriesRenderer instanceof XYSeriesRenderer
				&& ((XYSeriesRenderer) seriesRenderer).segmentEnds != null ? (XYSeriesRenderer) seriesRenderer : null;
		// Each pair of neighbouring points is drawn as its own segment, and nothing is ever filled
		// under the line, unlike achartengine's LineChart, which can fill below the line when the
		// renderer asks.
		for (int i = 0; i + 3 < points.length; i += 2) {
			if (!isNullValue(points[i + 1]) && !isNullValue(points[i + 3])) {
				if (segments != null) {
					int at = segments.segmentEnds.indexOf(Integer.valueOf(startIndex + i / 2 + 1));
					int color = at < 0 || at >= segments.segmentColors.size() ? seriesRenderer.getColor()
							: ((Integer) segments.segmentColors.get(at)).intValue();
					if (color == 0) {
						continue;
					}
					paint.setColor(color);
				}
				canvas.drawLine(points[i], points[i + 1], points[i + 2],
						points[i + 3], paint);
			}
		}
		paint.setPathEffect(null);
		paint.setStyle(Style.FILL);
	}

	@Override
	public String getChartType() {
		return TYPE;
	}
}
