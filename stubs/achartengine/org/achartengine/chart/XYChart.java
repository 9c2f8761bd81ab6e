// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * A chart on x and y axes. draw() lays out the chart area inside the margins (and the legend),
 * fills the margins, draws titles, grid, labels and axes as the renderer says, then hands each
 * series to drawSeries as screen points: two floats (x, y) per point, for the visible points plus
 * one point on each side. When startIndex (the series index of points[0]) is above 0, points[0]
 * is that extra point before the visible ones; for charts that read the points in groups (a
 * candle is 4 points) the range is widened so that the groups after it start at whole items.
 */
public abstract class XYChart extends AbstractChart {
	private static final int GRID_COLOR = 0xFFDDDDDD;

	protected XYMultipleSeriesDataset mDataset;
	protected XYMultipleSeriesRenderer mRenderer;
	/** The clickable areas of the last draw, by series index. */
	protected Map<Integer, List<ClickableArea>> clickableAreas = new HashMap<Integer, List<ClickableArea>>();
	/** The series index of the first point handed to drawSeries in the last draw. */
	Map<Integer, Integer> mStartIndexes = new HashMap<Integer, Integer>();
	/** The chart area of the last draw. */
	Rect mScreenR;
	/** x min, x max, y min, y max of the last draw. */
	double[] mCalcRange;

	protected XYChart() {
	}

	public XYChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return mDataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return mRenderer;
	}

	public abstract String getChartType();

	public abstract void drawSeries(Canvas canvas, Paint paint, float[] points,
			SimpleSeriesRenderer seriesRenderer, float yAxisValue,
			int seriesIndex, int startIndex);

	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height,
			Paint paint) {
		paint.reset();
		paint.setAntiAlias(mRenderer.isAntialiasing());
		int[] margins = mRenderer.getMargins();
		int legendSize = mRenderer.isShowLegend() ? mRenderer.getLegendHeight()
				: 0;
		Rect screen = new Rect(x + margins[1], y + margins[0], x + width
				- margins[3], y + height - margins[2] - legendSize);
		clearAreas();
		if (screen.width() <= 0 || screen.height() <= 0) {
			return;
		}
		mScreenR = screen;
		mCalcRange = calcRange();

		if (mRenderer.getMarginsColor() != Color.TRANSPARENT) {
			paint.setColor(mRenderer.getMarginsColor());
			canvas.drawRect(x, y, x + width, screen.top, paint);
			canvas.drawRect(x, screen.bottom, x + width, y + height, paint);
			canvas.drawRect(x, screen.top, screen.left, screen.bottom, paint);
			canvas.drawRect(screen.right, screen.top, x + width, screen.bottom,
					paint);
		}
		drawTitles(canvas, paint, x, y, width, height - legendSize);
		drawGridAndLabels(canvas, paint, screen);

		canvas.save();
		canvas.clipRect(screen);
		double zero = Math.max(mCalcRange[2], Math.min(mCalcRange[3], 0));
		float yAxisValue = toScreenY(zero);
		int count = Math.min(mDataset.getSeriesCount(),
				mRenderer.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			int[] range = visibleRange(series, i);
			if (range == null) {
				continue;
			}
			int n = range[1] - range[0] + 1;
			float[] points = new float[n * 2];
			double[] values = new double[n * 2];
			for (int k = 0; k < n; k++) {
				values[2 * k] = series.getX(range[0] + k);
				values[2 * k + 1] = series.getY(range[0] + k);
				points[2 * k] = toScreenX(values[2 * k]);
				points[2 * k + 1] = toScreenY(values[2 * k + 1]);
			}
			paint.setStyle(Style.FILL);
			paint.setStrokeWidth(1);
			drawSeriesAndAreas(canvas, paint, series,
					mRenderer.getSeriesRendererAt(i), points, values,
					yAxisValue, i, range[0]);
		}
		canvas.restore();

		if (mRenderer.isShowAxes()) {
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(mRenderer.getAxesColor());
			canvas.drawLine(screen.left, screen.bottom, screen.right,
					screen.bottom, paint);
			canvas.drawLine(screen.left, screen.top, screen.left,
					screen.bottom, paint);
		}
		if (legendSize > 0) {
			drawLegend(canvas, paint, screen.left, y + height - legendSize,
					legendSize);
		}
	}

	/** Forgets the clickable areas of the last draw. */
	void clearAreas() {
		clickableAreas.clear();
		mStartIndexes.clear();
	}

	/** How many points make one item of the series (a candle is 4); 1 by default. */
	int getGroupSize(int seriesIndex) {
		return 1;
	}

	/** Draws one series, its values when asked, and keeps its clickable areas. */
	void drawSeriesAndAreas(Canvas canvas, Paint paint, XYSeries series,
			SimpleSeriesRenderer seriesRenderer, float[] points,
			double[] values, float yAxisValue, int seriesIndex, int startIndex) {
		paint.setColor(seriesRenderer.getColor());
		drawSeries(canvas, paint, points, seriesRenderer, yAxisValue,
				seriesIndex, startIndex);
		if (seriesRenderer.isDisplayChartValues()) {
			paint.setStyle(Style.FILL);
			paint.setColor(seriesRenderer.getColor());
			paint.setTextSize(seriesRenderer.getChartValuesTextSize());
			paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
			drawChartValuesText(canvas, series, seriesRenderer, paint, points,
					seriesIndex, startIndex);
		}
		ClickableArea[] areas = clickableAreasForPoints(points, values,
				yAxisValue, seriesIndex, startIndex);
		if (areas != null) {
			clickableAreas.put(seriesIndex, Arrays.asList(areas));
			mStartIndexes.put(seriesIndex, startIndex);
		}
	}

	/** Writes each point's y value over it. */
	protected void drawChartValuesText(Canvas canvas, XYSeries series,
			SimpleSeriesRenderer renderer, Paint paint, float[] points,
			int seriesIndex, int startIndex) {
		for (int i = 0; i + 1 < points.length; i += 2) {
			double value = series.getY(startIndex + i / 2);
			if (!isNullValue(value)) {
				drawText(canvas, getLabel(value), points[i], points[i + 1]
						- renderer.getChartValuesSpacing(), paint, 0);
			}
		}
	}

	/** One square per point, reaching the renderer's selectable buffer around it. */
	protected ClickableArea[] clickableAreasForPoints(float[] points,
			double[] values, float yAxisValue, int seriesIndex, int startIndex) {
		float buffer = mRenderer.getSelectableBuffer();
		ClickableArea[] areas = new ClickableArea[points.length / 2];
		for (int i = 0; i + 1 < points.length; i += 2) {
			areas[i / 2] = new ClickableArea(new RectF(points[i] - buffer,
					points[i + 1] - buffer, points[i] + buffer, points[i + 1]
							+ buffer), values[i], values[i + 1]);
		}
		return areas;
	}

	/**
	 * Of the clickable areas that hold the point, the one whose centre is nearest; its data
	 * index is the series index of the point.
	 */
	@Override
	public SeriesSelection getSeriesAndPointForScreenCoordinate(
			Point screenPoint) {
		SeriesSelection best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Map.Entry<Integer, List<ClickableArea>> entry : clickableAreas
				.entrySet()) {
			List<ClickableArea> areas = entry.getValue();
			if (areas == null) {
				continue;
			}
			Integer start = mStartIndexes.get(entry.getKey());
			for (int k = 0; k < areas.size(); k++) {
				ClickableArea area = areas.get(k);
				if (area == null || area.getRect() == null) {
					continue;
				}
				RectF rect = area.getRect();
				if (rect.contains(screenPoint.getX(), screenPoint.getY())) {
					double dx = rect.centerX() - screenPoint.getX();
					double dy = rect.centerY() - screenPoint.getY();
					double distance = dx * dx + dy * dy;
					if (distance < bestDistance) {
						bestDistance = distance;
						best = new SeriesSelection(entry.getKey(), k,
								(start == null ? 0 : start) + k, area.getX(),
								area.getY());
					}
				}
			}
		}
		return best;
	}

	/**
	 * The x and y values at a screen point, on the axes of the last draw; null before the first
	 * draw. This replacement has one y scale, so scale is not used.
	 */
	public double[] toRealPoint(float screenX, float screenY, int scale) {
		if (mScreenR == null || mCalcRange == null) {
			return null;
		}
		double x = mCalcRange[0] + (screenX - mScreenR.left)
				* (mCalcRange[1] - mCalcRange[0]) / mScreenR.width();
		double y = mCalcRange[2] + (mScreenR.bottom - screenY)
				* (mCalcRange[3] - mCalcRange[2]) / mScreenR.height();
		return new double[] { x, y };
	}

	/** A value as label text: whole numbers without decimals, others with up to two. */
	protected String getLabel(double label) {
		if (label == Math.rint(label) && Math.abs(label) < 1e15) {
			return String.valueOf((long) label);
		}
		return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US))
				.format(label);
	}

	float toScreenX(double value) {
		return (float) (mScreenR.left + (value - mCalcRange[0])
				* mScreenR.width() / (mCalcRange[1] - mCalcRange[0]));
	}

	float toScreenY(double value) {
		return (float) (mScreenR.bottom - (value - mCalcRange[2])
				* mScreenR.height() / (mCalcRange[3] - mCalcRange[2]));
	}

	/** The renderer's axis ranges; a bound it leaves unset (NaN) is fitted to the data. */
	private double[] calcRange() {
		double[] range = { mRenderer.getXAxisMin(), mRenderer.getXAxisMax(),
				mRenderer.getYAxisMin(), mRenderer.getYAxisMax() };
		double[] data = { Double.NaN, Double.NaN, Double.NaN, Double.NaN };
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			int n = series.getItemCount();
			if (n > 0) {
				data[0] = min(data[0], series.getX(0));
				data[1] = max(data[1], series.getX(n - 1));
				data[2] = min(data[2], series.getMinY());
				data[3] = max(data[3], series.getMaxY());
			}
		}
		for (int i = 0; i < 4; i++) {
			if (Double.isNaN(range[i])) {
				range[i] = data[i];
			}
		}
		fixRange(range, 0);
		fixRange(range, 2);
		return range;
	}

	private static void fixRange(double[] range, int at) {
		double low = range[at];
		double high = range[at + 1];
		if (!isFinite(low) || !isFinite(high)) {
			low = isFinite(low) ? low : isFinite(high) ? high - 1 : 0;
			high = isFinite(high) ? high : low + 1;
		}
		if (!(high > low)) {
			double middle = (low + high) / 2;
			low = middle - 1;
			high = middle + 1;
		}
		range[at] = low;
		range[at + 1] = high;
	}

	private static boolean isFinite(double value) {
		return !Double.isNaN(value) && !Double.isInfinite(value);
	}

	private static double min(double a, double b) {
		return Double.isNaN(a) || b < a ? b : a;
	}

	private static double max(double a, double b) {
		return Double.isNaN(a) || b > a ? b : a;
	}

	/**
	 * The first and last series index to draw: the points inside the x range plus one on each
	 * side, widened to whole groups; null when the series is empty.
	 */
	private int[] visibleRange(XYSeries series, int seriesIndex) {
		int n = series.getItemCount();
		if (n == 0) {
			return null;
		}
		int start = Math.max(0, firstIndexFrom(series, mCalcRange[0], false) - 1);
		int end = Math.min(n - 1, firstIndexFrom(series, mCalcRange[1], true));
		int group = getGroupSize(seriesIndex);
		if (group > 1) {
			if (start > 0) {
				start = Math.max(0, (start + 1) / group * group - 1);
			}
			int groupStart = start == 0 ? 0 : start + 1;
			if (end >= groupStart) {
				end = Math.min(n - 1, groupStart
						+ ((end - groupStart) / group + 1) * group - 1);
			}
		}
		return end < start ? null : new int[] { start, end };
	}

	/** The first index whose x is at least (after: above) the value; n when there is none. */
	private static int firstIndexFrom(XYSeries series, double value,
			boolean after) {
		int low = 0;
		int high = series.getItemCount();
		while (low < high) {
			int middle = (low + high) >>> 1;
			double x = series.getX(middle);
			if (x < value || (after && x == value)) {
				low = middle + 1;
			} else {
				high = middle;
			}
		}
		return low;
	}

	private void drawTitles(Canvas canvas, Paint paint, int x, int y,
			int width, int height) {
		float size = mRenderer.getLabelsTextSize();
		paint.setStyle(Style.FILL);
		paint.setColor(mRenderer.getLabelsColor());
		paint.setTextAlign(Align.CENTER);
		if (notEmpty(mRenderer.getChartTitle())) {
			paint.setTextSize(mRenderer.getChartTitleTextSize());
			drawText(canvas, mRenderer.getChartTitle(), x + width / 2f, y
					+ mRenderer.getChartTitleTextSize(), paint, 0);
		}
		paint.setTextSize(size);
		if (notEmpty(mRenderer.getXTitle())) {
			drawText(canvas, mRenderer.getXTitle(), x + width / 2f, y + height
					- size / 3, paint, 0);
		}
		if (notEmpty(mRenderer.getYTitle())) {
			drawText(canvas, mRenderer.getYTitle(), x + size, y + height / 2f,
					paint, -90);
		}
	}

	private static boolean notEmpty(String text) {
		return text != null && text.length() > 0;
	}

	private void drawGridAndLabels(Canvas canvas, Paint paint, Rect screen) {
		float size = mRenderer.getLabelsTextSize();
		boolean grid = mRenderer.isShowGrid();
		paint.setTextSize(size);
		paint.setStrokeWidth(1);
		paint.setStyle(Style.FILL);

		double[] yTicks = ticks(mCalcRange[2], mCalcRange[3],
				mRenderer.getYLabels());
		Align yAlign = mRenderer.getYLabelsAlign();
		paint.setTextAlign(yAlign);
		float labelX = yAlign == Align.LEFT ? screen.left + 3
				: yAlign == Align.RIGHT ? screen.left - 3 : screen.left;
		for (double value : yTicks) {
			float py = toScreenY(value);
			if (grid) {
				paint.setColor(GRID_COLOR);
				canvas.drawLine(screen.left, py, screen.right, py, paint);
			}
			paint.setColor(mRenderer.getYLabelsColor());
			drawText(canvas, getLabel(value), labelX, py - 2, paint, 0);
		}
		for (Map.Entry<Double, String> label : mRenderer.getYTextLabels()
				.entrySet()) {
			double value = label.getKey();
			if (value >= mCalcRange[2] && value <= mCalcRange[3]) {
				float py = toScreenY(value);
				if (grid) {
					paint.setColor(GRID_COLOR);
					canvas.drawLine(screen.left, py, screen.right, py, paint);
				}
				paint.setColor(mRenderer.getYLabelsColor());
				drawText(canvas, label.getValue(), labelX, py - 2, paint, 0);
			}
		}

		paint.setTextAlign(mRenderer.getXLabelsAlign());
		float labelY = screen.bottom + size;
		for (double value : ticks(mCalcRange[0], mCalcRange[1],
				mRenderer.getXLabels())) {
			drawXLabel(canvas, paint, screen, toScreenX(value),
					getLabel(value), labelY, grid);
		}
		for (Map.Entry<Double, String> label : mRenderer.getXTextLabels()
				.entrySet()) {
			double value = label.getKey();
			if (value >= mCalcRange[0] && value <= mCalcRange[1]) {
				drawXLabel(canvas, paint, screen, toScreenX(value),
						label.getValue(), labelY, grid);
			}
		}
	}

	private void drawXLabel(Canvas canvas, Paint paint, Rect screen, float px,
			String text, float labelY, boolean grid) {
		if (grid) {
			paint.setColor(GRID_COLOR);
			canvas.drawLine(px, screen.top, px, screen.bottom, paint);
		}
		if (text != null) {
			paint.setColor(mRenderer.getXLabelsColor());
			drawText(canvas, text, px, labelY, paint, 0);
		}
	}

	/** Round values between min and max, about count of them (1, 2 or 5 times a power of 10 apart). */
	private static double[] ticks(double min, double max, int count) {
		if (count <= 0) {
			return new double[0];
		}
		double raw = (max - min) / count;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double ratio = raw / magnitude;
		double step = (ratio <= 1 ? 1 : ratio <= 2 ? 2 : ratio <= 5 ? 5 : 10)
				* magnitude;
		long first = (long) Math.ceil(min / step);
		long last = (long) Math.floor(max / step);
		if (!(step > 0) || last - first > 1000) {
			return new double[0];
		}
		double[] ticks = new double[(int) (last - first + 1)];
		for (int i = 0; i < ticks.length; i++) {
			ticks[i] = (first + i) * step;
		}
		return ticks;
	}

	private void drawLegend(Canvas canvas, Paint paint, float left, float top,
			int height) {
		float size = mRenderer.getLegendTextSize();
		float baseline = top + (height + size) / 2 - 2;
		float x = left;
		paint.setStyle(Style.FILL);
		paint.setTextSize(size);
		paint.setTextAlign(Align.LEFT);
		int count = Math.min(mDataset.getSeriesCount(),
				mRenderer.getSeriesRendererCount());
		for (int i = 0; i < count; i++) {
			String title = mDataset.getSeriesAt(i).getTitle();
			if (!notEmpty(title)) {
				continue;
			}
			paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
			if (mRenderer.isShowLegendSharp()) {
				canvas.drawRect(x, baseline - size * 2 / 3, x + size * 2 / 3,
						baseline, paint);
				x += size;
			}
			drawText(canvas, title, x, baseline, paint, 0);
			x += paint.measureText(title) + size;
		}
	}
}
