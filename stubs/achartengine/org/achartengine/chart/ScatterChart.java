// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Marks each point of a series as its renderer's point style says, sized by the chart renderer's
 * point size: a dot (filled when the renderer fills points), or a small triangle pointing at the point with a "B" under it (BUY_TEXT)
 * or an "S" over it (SELL_TEXT).
 */
public class ScatterChart extends XYChart {
	public static final String TYPE = "Scatter";

	public ScatterChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		PointStyle style = PointStyle.POINT;
		boolean fill = true;
		if (seriesRenderer instanceof XYSeriesRenderer) {
			style = ((XYSeriesRenderer) seriesRenderer).getPointStyle();
			fill = ((XYSeriesRenderer) seriesRenderer).isFillPoints();
		}
		float size = mRenderer.getPointSize();
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Style.FILL);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(Math.max(10, size * 2));
		for (int i = 0; i + 1 < points.length; i += 2) {
			float x = points[i];
			float y = points[i + 1];
			if (isNullValue(x) || isNullValue(y)) {
				continue;
			}
			if (style == PointStyle.BUY_TEXT) {
				drawMark(canvas, paint, "B", x, y, size, 1);
			} else if (style == PointStyle.SELL_TEXT) {
				drawMark(canvas, paint, "S", x, y, size, -1);
			} else if (style == PointStyle.SNOW_UP || style == PointStyle.SNOW_DOWN) {
				paint.setStyle(Style.STROKE);
				drawMark(canvas, paint, "", x, y, size, style == PointStyle.SNOW_UP ? 1 : -1);
				paint.setStyle(Style.FILL);
			} else if (style == PointStyle.WARNING_UP) {
				drawMark(canvas, paint, "!", x, y, size * 1.5f, 1);
			} else if (style == PointStyle.WARNING_DOWN) {
				drawMark(canvas, paint, "!", x, y, size * 1.5f, -1);
			} else if (style == PointStyle.TEXT2) {
				paint.setTextAlign(Align.LEFT);
				drawText(canvas, mDataset.getSeriesAt(seriesIndex).getTitle(), x + size,
						y + paint.getTextSize() / 3, paint, 0);
				paint.setTextAlign(Align.CENTER);
			} else if (style == PointStyle.SHORT_LINE) {
				paint.setStrokeWidth(2);
				canvas.drawLine(x - size, y, x + size, y, paint);
			} else if (style == PointStyle.CIRCLE || style == PointStyle.SMALL_CIRCLE
					|| style == PointStyle.BIG_CIRCLE) {
				float radius = style == PointStyle.SMALL_CIRCLE ? size / 4
						: style == PointStyle.BIG_CIRCLE ? size * 2 : size;
				paint.setStyle(fill ? Style.FILL : Style.STROKE);
				canvas.drawCircle(x, y, radius, paint);
				paint.setStyle(Style.FILL);
			} else if (style == PointStyle.TEXT) {
				drawText(canvas, mDataset.getSeriesAt(seriesIndex).getTitle(), x,
						y - size, paint, 0);
			} else if (style == PointStyle.STAR) {
				Path star = new Path();
				for (int k = 0; k < 10; k++) {
					double r = (k % 2 == 0 ? size : size / 2.5) * 1.5;
					double a = Math.PI * k / 5 - Math.PI / 2;
					float px = (float) (x + r * Math.cos(a));
					float py = (float) (y + r * Math.sin(a));
					if (k == 0) {
						star.moveTo(px, py);
					} else {
						star.lineTo(px, py);
					}
				}
				star.close();
				paint.setStyle(fill ? Style.FILL : Style.STROKE);
				canvas.drawPath(star, paint);
				paint.setStyle(Style.FILL);
			} else {
				// POINT and any style without its own branch become a circle of half the point
				// size here, whereas achartengine's ScatterChart draws POINT with
				// Canvas.drawPoint.
				paint.setStyle(fill ? Style.FILL : Style.STROKE);
				canvas.drawCircle(x, y, size / 2, paint);
				paint.setStyle(Style.FILL);
			}
		}
	}

	/** A triangle pointing at (x, y) and the text beyond it: below for side 1, above for -1. */
	private void drawMark(Canvas canvas, Paint paint, String text, float x,
			float y, float size, int side) {
		float tip = y + side * 2;
		float base = tip + side * size;
		Path path = new Path();
		path.moveTo(x, tip);
		path.lineTo(x - size / 2, base);
		path.lineTo(x + size / 2, base);
		path.close();
		canvas.drawPath(path, paint);
		float baseline = side > 0 ? base + paint.getTextSize() : base - 2;
		drawText(canvas, text, x, baseline, paint, 0);
	}

	@Override
	public String getChartType() {
		return TYPE;
	}
}
