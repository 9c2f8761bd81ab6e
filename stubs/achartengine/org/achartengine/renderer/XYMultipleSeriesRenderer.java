// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Settings of an XY chart: one renderer per series, the axis ranges, titles, labels, grid,
 * margins, legend and touch behaviour. An axis bound that was never set is NaN; the chart then
 * fits it to the data. Margins are {top, left, bottom, right} in pixels.
 */
public class XYMultipleSeriesRenderer implements java.io.Serializable {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private String mChartTitle = "";
	private String mXTitle = "";
	private String mYTitle = "";
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private final SortedMap<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private final SortedMap<Double, String> mYTextLabels = new TreeMap<Double, String>();
	private Align mXLabelsAlign = Align.CENTER;
	private Align mYLabelsAlign = Align.CENTER;
	private int mXLabelsColor = Color.LTGRAY;
	private int mYLabelsColor = Color.LTGRAY;
	private int mLabelsColor = Color.LTGRAY;
	private float mChartTitleTextSize = 15;
	private float mAxisTitleTextSize = 12;
	private float mLabelsTextSize = 10;
	private boolean mShowGrid;
	private boolean mShowAxes = true;
	private int mAxesColor = Color.LTGRAY;
	private int[] mMargins = { 20, 30, 10, 20 };
	private int mMarginsColor = Color.TRANSPARENT;
	private boolean mAntialiasing = true;
	private float mPointSize = 3;
	private double mBarSpacing;
	private boolean mShowLegend;
	private boolean mShowLegendSharp = true;
	private int mLegendHeight;
	private float mLegendTextSize;
	private boolean mPanXEnabled = true;
	private boolean mPanYEnabled = true;
	private boolean mZoomXEnabled = true;
	private boolean mZoomYEnabled = true;
	private double[] mPanLimits;
	private double[] mZoomLimits;
	private boolean mClickEnabled;
	private int mSelectableBuffer = 15;

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	/** The colour of the chart and axis titles. */
	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public void addSeriesRenderer(int index, SimpleSeriesRenderer renderer) {
		mRenderers.add(index, renderer);
	}

	public void removeSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.remove(renderer);
	}

	public void removeAllRenderers() {
		mRenderers.clear();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	/** About how many numeric x labels (and vertical grid lines) to draw; 0 draws none. */
	public int getXLabels() {
		return mXLabels;
	}

	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	/** About how many numeric y labels (and horizontal grid lines) to draw; 0 draws none. */
	public int getYLabels() {
		return mYLabels;
	}

	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	/** A text label at an x value; drawn with its vertical grid line whatever getXLabels is. */
	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public void clearXTextLabels() {
		mXTextLabels.clear();
	}

	public SortedMap<Double, String> getXTextLabels() {
		return mXTextLabels;
	}

	/** A text label at a y value; drawn with its horizontal grid line whatever getYLabels is. */
	public void addYTextLabel(double y, String text) {
		mYTextLabels.put(y, text);
	}

	public SortedMap<Double, String> getYTextLabels() {
		return mYTextLabels;
	}

	public Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	public void setXLabelsAlign(Align align) {
		mXLabelsAlign = align;
	}

	/** LEFT writes the y labels inside the chart, right of the y axis; RIGHT in the left margin. */
	public Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setYLabelsAlign(Align align) {
		mYLabelsAlign = align;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getYLabelsColor() {
		return mYLabelsColor;
	}

	/** This replacement has one y scale: the colour is used whatever the scale. */
	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGrid = showGrid;
	}

	public boolean isShowAxes() {
		return mShowAxes;
	}

	public void setShowAxes(boolean showAxes) {
		mShowAxes = showAxes;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	/** The colour the margins are filled with; left transparent when never set. */
	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public boolean isAntialiasing() {
		return mAntialiasing;
	}

	public void setAntialiasing(boolean antialiasing) {
		mAntialiasing = antialiasing;
	}

	/** This replacement draws no zoom buttons, so the setting is accepted and has no effect. */
	public void setZoomButtonsVisible(boolean visible) {
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	/**
	 * A bar takes (1 - spacing) times its share of one x unit: 0.3 narrows the bars, -0.3 widens
	 * them.
	 */
	public double getBarSpacing() {
		return mBarSpacing;
	}

	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	/** The text size of the legend's series titles; the labels' size until set. */
	public float getLegendTextSize() {
		return mLegendTextSize > 0 ? mLegendTextSize : getLabelsTextSize();
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public boolean isShowLegend() {
		return mShowLegend;
	}

	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	/** Whether the legend draws a colour swatch before each series title. */
	public boolean isShowLegendSharp() {
		return mShowLegendSharp;
	}

	public void setShowLegendSharp(boolean showLegendSharp) {
		mShowLegendSharp = showLegendSharp;
	}

	public int getLegendHeight() {
		return mLegendHeight;
	}

	public void setLegendHeight(int height) {
		mLegendHeight = height;
	}

	public boolean isPanEnabled() {
		return mPanXEnabled || mPanYEnabled;
	}

	public boolean isPanXEnabled() {
		return mPanXEnabled;
	}

	public boolean isPanYEnabled() {
		return mPanYEnabled;
	}

	public void setPanEnabled(boolean enabled) {
		setPanEnabled(enabled, enabled);
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		mPanXEnabled = enabledX;
		mPanYEnabled = enabledY;
	}

	public boolean isZoomEnabled() {
		return mZoomXEnabled || mZoomYEnabled;
	}

	public boolean isZoomXEnabled() {
		return mZoomXEnabled;
	}

	public boolean isZoomYEnabled() {
		return mZoomYEnabled;
	}

	public void setZoomEnabled(boolean enabled) {
		setZoomEnabled(enabled, enabled);
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		mZoomXEnabled = enabledX;
		mZoomYEnabled = enabledY;
	}

	/** {x min, x max, y min, y max} that panning keeps the visible range in; null: no limit. */
	public double[] getPanLimits() {
		return mPanLimits;
	}

	public void setPanLimits(double[] limits) {
		mPanLimits = limits;
	}

	/** {x min, x max, y min, y max} that zooming keeps the visible range in; null: no limit. */
	public double[] getZoomLimits() {
		return mZoomLimits;
	}

	public void setZoomLimits(double[] limits) {
		mZoomLimits = limits;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	/** How many pixels around a point still select it. */
	public int getSelectableBuffer() {
		return mSelectableBuffer;
	}

	public void setSelectableBuffer(int buffer) {
		mSelectableBuffer = buffer;
	}
}
