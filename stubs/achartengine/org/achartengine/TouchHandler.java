// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine;

import android.view.MotionEvent;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Pans (one finger) and zooms (two fingers) the axis ranges of a chart's renderer and repaints.
 * It keeps the last position and finger distance, so handling the same event twice changes
 * nothing the second time, and two views can be fed the same events to move together. Only axes
 * whose range is set on the renderer move; the pan and zoom limits keep the range inside them.
 */
class TouchHandler {
	private final GraphicalView mView;
	private final XYChart mChart;
	private float mLastX;
	private float mLastY;
	private float mLastSpan;

	TouchHandler(GraphicalView view, AbstractChart chart) {
		mView = view;
		mChart = chart instanceof XYChart ? (XYChart) chart : null;
	}

	/** True when the event was taken (the chart has axes). */
	boolean handleTouch(MotionEvent event) {
		if (mChart == null) {
			return false;
		}
		XYMultipleSeriesRenderer renderer = mChart.getRenderer();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mLastX = event.getX();
			mLastY = event.getY();
			mLastSpan = 0;
		} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
			mLastSpan = span(event);
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			// Go on panning from the finger that stays.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(stays);
			mLastY = event.getY(stays);
			mLastSpan = 0;
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() > 1) {
				float span = span(event);
				if (renderer.isZoomEnabled() && mLastSpan > 0 && span > 0
						&& span != mLastSpan) {
					zoom(renderer, mLastSpan / span);
				}
				mLastSpan = span;
			} else {
				float x = event.getX();
				float y = event.getY();
				if (renderer.isPanEnabled() && (x != mLastX || y != mLastY)) {
					pan(renderer, x, y);
				}
				mLastX = x;
				mLastY = y;
			}
		}
		return true;
	}

	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private void pan(XYMultipleSeriesRenderer renderer, float x, float y) {
		double[] from = mChart.toRealPoint(mLastX, mLastY, 0);
		double[] to = mChart.toRealPoint(x, y, 0);
		if (from == null || to == null) {
			return;
		}
		double[] limits = renderer.getPanLimits();
		if (renderer.isPanXEnabled()) {
			double[] range = move(renderer.getXAxisMin(),
					renderer.getXAxisMax(), from[0] - to[0], limits, 0);
			setX(renderer, range);
		}
		if (renderer.isPanYEnabled()) {
			double[] range = move(renderer.getYAxisMin(),
					renderer.getYAxisMax(), from[1] - to[1], limits, 2);
			setY(renderer, range);
		}
		mView.repaint();
	}

	/** The range moved by delta, kept inside limits[at], limits[at + 1]; null if it can't move. */
	private static double[] move(double min, double max, double delta,
			double[] limits, int at) {
		if (Double.isNaN(min) || Double.isNaN(max)) {
			return null;
		}
		double newMin = min + delta;
		double newMax = max + delta;
		if (limits != null && limits.length > at + 1) {
			if (newMin < limits[at]) {
				newMax += limits[at] - newMin;
				newMin = limits[at];
			}
			if (newMax > limits[at + 1]) {
				newMin -= newMax - limits[at + 1];
				newMax = limits[at + 1];
			}
			if (newMin < limits[at]) {
				newMin = limits[at];
			}
		}
		return new double[] { newMin, newMax };
	}

	private void zoom(XYMultipleSeriesRenderer renderer, float factor) {
		double[] limits = renderer.getZoomLimits();
		if (renderer.isZoomXEnabled()) {
			setX(renderer, scale(renderer.getXAxisMin(),
					renderer.getXAxisMax(), factor, limits, 0));
		}
		if (renderer.isZoomYEnabled()) {
			setY(renderer, scale(renderer.getYAxisMin(),
					renderer.getYAxisMax(), factor, limits, 2));
		}
		mView.repaint();
	}

	/** The range widened by factor around its middle, kept inside limits; null if it can't. */
	private static double[] scale(double min, double max, float factor,
			double[] limits, int at) {
		if (Double.isNaN(min) || Double.isNaN(max)) {
			return null;
		}
		double middle = (min + max) / 2;
		double half = (max - min) / 2 * factor;
		double newMin = middle - half;
		double newMax = middle + half;
		if (limits != null && limits.length > at + 1) {
			newMin = Math.max(newMin, limits[at]);
			newMax = Math.min(newMax, limits[at + 1]);
		}
		return newMax > newMin ? new double[] { newMin, newMax } : null;
	}

	private static void setX(XYMultipleSeriesRenderer renderer, double[] range) {
		if (range != null) {
			renderer.setXAxisMin(range[0]);
			renderer.setXAxisMax(range[1]);
		}
	}

	private static void setY(XYMultipleSeriesRenderer renderer, double[] range) {
		if (range != null) {
			renderer.setYAxisMin(range[0]);
			renderer.setYAxisMax(range[1]);
		}
	}
}
