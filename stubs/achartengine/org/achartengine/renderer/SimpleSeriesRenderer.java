// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * How one series is drawn: its colour and whether its values are written beside the points.
 */
public class SimpleSeriesRenderer {
	private int mColor = Color.BLUE;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize = 10;
	private float mChartValuesSpacing = 5;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public boolean isDisplayChartValues() {
		return mDisplayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public float getChartValuesTextSize() {
		return mChartValuesTextSize;
	}

	public float getChartValuesSpacing() {
		return mChartValuesSpacing;
	}
}
