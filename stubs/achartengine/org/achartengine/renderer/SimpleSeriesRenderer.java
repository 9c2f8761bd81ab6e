// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

/**
 * How one series is drawn: its colour and whether its values are written beside the points.
 */
public class SimpleSeriesRenderer implements java.io.Serializable {
	private int mColor = Color.BLUE;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize = 10;
	private float mChartValuesSpacing = 5;
	private Align mChartValuesTextAlign = Align.CENTER;
	private BasicStroke mStroke;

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

	public void setChartValuesTextSize(float size) {
		mChartValuesTextSize = size;
	}

	public void setChartValuesSpacing(float spacing) {
		mChartValuesSpacing = spacing;
	}

	public Align getChartValuesTextAlign() {
		return mChartValuesTextAlign;
	}

	public void setChartValuesTextAlign(Align align) {
		mChartValuesTextAlign = align;
	}

	public BasicStroke getStroke() {
		return mStroke;
	}

	/** The line's stroke (dashes); null draws it solid. */
	public void setStroke(BasicStroke stroke) {
		mStroke = stroke;
	}
}
