// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a pie chart: one renderer (colour) per slice, text sizes, margins
 * {top, left, bottom, right} in pixels, and whether labels, values and the legend are drawn.
 */
public class DefaultRenderer implements java.io.Serializable {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 12;
	private int[] mMargins = { 20, 30, 10, 20 };
	private boolean mShowLegend = true;
	private boolean mShowLabels = true;
	private boolean mDisplayValues;
	private boolean mZoomEnabled = true;
	private boolean mZoomButtonsVisible;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLegendTextSize() {
		return mLegendTextSize;
	}

	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public boolean isShowLegend() {
		return mShowLegend;
	}

	public void setShowLegend(boolean show) {
		mShowLegend = show;
	}

	public boolean isShowLabels() {
		return mShowLabels;
	}

	public void setShowLabels(boolean show) {
		mShowLabels = show;
	}

	public boolean isDisplayValues() {
		return mDisplayValues;
	}

	/** Writes each slice's share (percent) beside its label. */
	public void setDisplayValues(boolean display) {
		mDisplayValues = display;
	}

	public boolean isZoomEnabled() {
		return mZoomEnabled;
	}

	public void setZoomEnabled(boolean enabled) {
		mZoomEnabled = enabled;
	}

	public boolean isZoomButtonsVisible() {
		return mZoomButtonsVisible;
	}

	public void setZoomButtonsVisible(boolean visible) {
		mZoomButtonsVisible = visible;
	}
}
