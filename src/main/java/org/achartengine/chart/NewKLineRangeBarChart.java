/*
 * Draws candlestick-style bars in which each record takes eight screen coordinates, and colors
 * each bar by how its second y compares with its first. When clicks are enabled it can overlay a
 * red cross cursor on the bar at mIndex. Value labels, clickable areas and hit testing all read
 * the same flat points array. clickableAreasForPoints stores a running bar counter in each area's
 * bottom edge, and getSeriesAndPointForScreenCoordinate later reads it back.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class NewKLineRangeBarChart extends NewKLineBarChart {

	public static final String TYPE = "NewKLineRangeBar";

	/**
	 * 当前触摸柱的点,表示所在第几个柱
	 */
	public int mIndex=-1;
	
	NewKLineRangeBarChart() {
		super();
	}

	NewKLineRangeBarChart(Type type) {
		super(type);
	}

	/**
	 * Builds a new bar chart instance.
	 * 
	 * @param dataset
	 *            the multiple series dataset
	 * @param renderer
	 *            the multiple series renderer
	 * @param type
	 *            the bar chart type
	 */
	public NewKLineRangeBarChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer, type);
	}

	/**
	 * Reads points in groups of eight as four x,y pairs. The body spans the first two y values,
	 * and a vertical line at the first x joins the third and fourth y values. When startIndex is
	 * positive the first two entries are skipped, and a trailing group shorter than eight is
	 * ignored.
	 */
	public void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex) {
		XYMultipleSeriesRenderer xyrenderer = getRenderer();
		boolean touchClick = xyrenderer.isClickEnabled();
		boolean panClick=xyrenderer.isPanEnabled();
		int seriesNr = mDataset.getSeriesCount();
		int length = points.length;
		int tempColor=0;
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Style.FILL);
		float halfDiffX = getHalfDiffX(points, length, seriesNr);
		int firstIndex = 0;
		if (startIndex > 0) {
			firstIndex = 2;
		}
		for (int i = firstIndex; i < length; i += 8) {
			if (points.length > i + 7) {
				float Xopen = points[i];
				float Yopen = points[i + 1];
				float Xhign = points[i + 2];
				float Yhign = points[i + 3];
				float Ylow = points[i + 5];
				float Yclose = points[i + 7];
				tempColor=paint.getColor();//保存原来的颜色
				// Screen y grows downward, so Yhign < Yopen means the second value is the larger
				// one, and that bar gets the first color.
				if (Yhign < Yopen) {
					paint.setColor(0xFF018501);
					// A body one pixel tall or less is drawn as a 1-pixel horizontal line spanning
					// 2*halfDiffX so it stays visible; the previous stroke width is then restored.
					if (Math.abs(Yhign - Yopen) > 1) {
						drawBar(canvas, Xopen, Yopen, Xhign, Yhign, halfDiffX,
								seriesNr, seriesIndex, paint);
					} else {
						float temp = paint.getStrokeWidth();
						paint.setStrokeWidth(1);
						canvas.drawLine(Math.round(Xopen - halfDiffX),
								Math.round(Yopen), Math.round(Xhign
										+ halfDiffX), Math.round(Yopen), paint);
						paint.setStrokeWidth(temp);
					}

					canvas.drawLine(Math.round(Xopen), Ylow,
							Math.round(Xopen), Yclose, paint);
				} else if (Yhign > Yopen) {
					paint.setColor(0xFFBC4015);
					if (Math.abs(Yhign - Yopen) > 1) {
						drawBar(canvas, Xopen, Yopen, Xhign, Yhign, halfDiffX,
								seriesNr, seriesIndex, paint);
					} else {
						float temp = paint.getStrokeWidth();
						paint.setStrokeWidth(1);
						canvas.drawLine(Math.round(Xopen - halfDiffX),
								Math.round(Yopen), Math.round(Xhign
										+ halfDiffX), Math.round(Yopen), paint);
						paint.setStrokeWidth(temp);
					}

					canvas.drawLine(Math.round(Xopen), Ylow,
							Math.round(Xopen), Yclose, paint);
				} else {
					paint.setColor(Color.GRAY);
					canvas.drawLine(Math.round(Xopen - halfDiffX),
							Math.round(Yopen),
							Math.round(Xhign + halfDiffX),
							Math.round(Yhign), paint);
					canvas.drawLine(Math.round(Xopen), Ylow,
							Math.round(Xopen), Yclose, paint);
				}
				//恢复原来的颜色
				paint.setColor(tempColor);
			}
		}
		if (touchClick) {
			// 触摸点击绘制十字光标
			if (mIndex != -1&&!panClick) {
				// Each bar takes eight entries, so bar 3 with firstIndex 0 starts at 24 and needs
				// at least 26 entries to have its y.
				int l=mIndex*8+firstIndex;
				if ((length-1)>=(l+1)) {
					drawCrossCursor(canvas, Math.round(points[l]), (float)points[l + 1]);
				}
			}
		}
		paint.setColor(seriesRenderer.getColor());
	}


	/**
	 * Draws a horizontal line at y=j and a vertical line at x=i, each starting from 0. It uses a
	 * new red hairline paint, so the caller's paint is not changed.
	 */
	public void drawCrossCursor(Canvas canvas, double i, double j) {
		Paint paint = new Paint();
		paint.setStrokeWidth(0);
		paint.setColor(Color.RED);
		canvas.drawLine(0, (float)j, 1000 * (float)i, (float)j, paint);
		canvas.drawLine((float)i, 0, (float)i, 1000 * (float)j, paint);
	}

	@Override
	protected void drawChartValuesText(Canvas canvas, XYSeries series,
			SimpleSeriesRenderer renderer, Paint paint, float[] points,
			int seriesIndex, int startIndex) {
		int seriesNr = mDataset.getSeriesCount();
		float halfDiffX = getHalfDiffX(points, points.length, seriesNr);
		int firstIndex = 0;
		if (startIndex > 0) {
			firstIndex = 2;
		}

		// Steps by four entries and reads the dataset at index startIndex + i/2. It labels the y
		// at index+1 above points[i+3] and the y at index below points[i+1].
		for (int i = firstIndex; i < points.length; i += 4) {
			int index = startIndex + i / 2;
			float x = points[i];
			if (mType == Type.DEFAULT) {
				x += seriesIndex * 2 * halfDiffX
						- (seriesNr - 1.5f) * halfDiffX;
			}

			if (!isNullValue(series.getY(index + 1))
					&& points.length > i + 3) {
				drawText(canvas, getLabel(series.getY(index + 1)), x, points[i
						+ 3]
						- renderer.getChartValuesSpacing(), paint, 0);
			}

			if (!isNullValue(series.getY(index)) && points.length > i + 1) {
				drawText(
						canvas,
						getLabel(series.getY(index)),
						x,
						points[i + 1] + renderer.getChartValuesTextSize()
								+ renderer.getChartValuesSpacing() - 3, paint,
						0);
			}
		}
	}

	@Override
	protected float getCoeficient() {
		return 0.5f;
	}

	@Override
	public String getChartType() {
		return TYPE;
	}

	@Override
	public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
		if (clickableAreas == null) {
			return super.getSeriesAndPointForScreenCoordinate(screenPoint);
		}
		// Searches series from last to first and matches on x only; the first area whose
		// horizontal span contains the tap wins. pointIndex counts only non-null areas.
		for (int seriesIndex = clickableAreas.size() - 1; seriesIndex >= 0; seriesIndex--) {
			int pointIndex = 0;
			if (clickableAreas.get(seriesIndex) == null) {
				continue;
			}
			for (ClickableArea area : clickableAreas.get(seriesIndex)) {
				if (area == null) {
					continue;
				}
				RectF rectangle = area.getRect();
				if (rectangle != null
						&& rectangle.left <= screenPoint.getX()
						&& rectangle.right >= screenPoint.getX()) {

					// rectangle.bottom holds the bar counter set in clickableAreasForPoints,
					// truncated to int; the rect's horizontal center and top follow it.
					return new SeriesSelection(seriesIndex, pointIndex,
							(int) rectangle.bottom,
							(rectangle.left + rectangle.right) / 2, rectangle.top);

				}
				pointIndex++;
			}
		}
		return super.getSeriesAndPointForScreenCoordinate(screenPoint);
	}

	@Override
	protected ClickableArea[] clickableAreasForPoints(float[] points,
			double[] values, float yAxisValue, int seriesIndex, int startIndex) {
		int length = points.length;
		// Makes one area per eight entries. The counter n starts at (startIndex+1)/4 when
		// startIndex is non-zero, so startIndex 7 gives 2, and n is stored as each rect's bottom.
		ClickableArea[] ret = new ClickableArea[length / 8];
		int firstIndex = 0;
		if (startIndex > 0) {
			firstIndex = 2;
		}
		int n = 0;
		if (startIndex != 0) {
			n = (startIndex + 1) / 4;
		}
		int i;
		// Each area runs from the midpoint with the previous bar's x (0 for the first bar) to the
		// midpoint with the next bar's x, with its top at the bar's first y.
		for (i = firstIndex; i < length - 8; i += 8) {
			mRenderer.getSelectableBuffer();
			if (i == firstIndex) {
				ret[i / 8] = new ClickableArea(new RectF(0, points[i + 1],
						(points[i] + points[i + 8]) / 2, n), values[i],
						values[i + 1]);
			} else {
				ret[i / 8] = new ClickableArea(new RectF(
						(points[i - 8] + points[i]) / 2, points[i + 1],
						(points[i] + points[i + 8]) / 2, n), values[i],
						values[i + 1]);
			}
			n = n + 1;
		}
		// After the loop, i is the first group with no following x. If at least two groups come
		// before it and a slot remains, that bar's area is built from the two preceding x values.
		if (i >= 16) {
			if (i / 8 < length / 8) {
				ret[i / 8] = new ClickableArea(new RectF((points[i - 8] + points[i - 8 - 8])/ 2,
						points[i + 1], (points[i - 8] * 3 + points[i - 8 - 8]) / 2, n),
						values[i], values[i + 1]);
			}
		}
		return ret;
	}
}
