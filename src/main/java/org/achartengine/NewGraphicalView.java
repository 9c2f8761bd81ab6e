/*
 * A chart view that passes every touch event to a callback supplied by the caller before the
 * parent's touch handling runs. It also has a touch handler that, after a pan on a combined XY
 * chart, refits the y axis to the points in the visible x range. The last touch position in oldX
 * and oldY is shared with the inherited pan logic.
 */
package org.achartengine;

import android.content.Context;
import android.view.MotionEvent;

import java.util.Map;
import java.util.SortedMap;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class NewGraphicalView extends GraphicalView {

	private OnTouched mOnTouched;

	public interface OnTouched {
		boolean onGraphicalViewTouched(MotionEvent event);
	}

	/**
	 * onTouched is called on every touch with no null check, so it must not be null.
	 */
	public NewGraphicalView(Context context, AbstractChart chart,
			OnTouched onTouched) {
		super(context, chart);
		this.mOnTouched = onTouched;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			oldX = event.getX();
			oldY = event.getY();
		} else {
			// With panning off, the stored position follows every move; with panning on, only
			// ACTION_DOWN resets it.
			if (!mRenderer.isPanEnabled()) {
				oldX = event.getX();
				oldY = event.getY();
			}
		}
		this.mOnTouched.onGraphicalViewTouched(event);
		// Calls the parent's dealTouchEvent directly, not the override below, and returns its
		// result.
		return super.dealTouchEvent(event);
	}

	@Override
	public boolean dealTouchEvent(MotionEvent event) {
		boolean result = false;
		// The refit runs only when the touch handler consumed the event and panning is enabled;
		// with zoom alone the method returns false.
		if (mRenderer != null
				&& (mRenderer.isPanEnabled() || mRenderer.isZoomEnabled())
				&& mTouchHandler.handleTouch(event)
				&& mRenderer.isPanEnabled()) {
			if (mChart instanceof CombinedXYChart) {
				CombinedXYChart combinedXYChart = (CombinedXYChart) mChart;
				XYMultipleSeriesDataset dataSet = combinedXYChart
						.getDataset();
				XYMultipleSeriesRenderer renderer = combinedXYChart
						.getRenderer();
				double xMax = renderer.getXAxisMax();
				double xMin = renderer.getXAxisMin();
				XYSeries[] series = dataSet.getSeries();
				double yMax = 0;
				double yMin = 0;
				int count = 0;
				// Fit the y axis to the values visible in the current x range
				for (XYSeries seri : series) {
					SortedMap<Double, Double> range = seri.getRange(
							xMin, xMax);
					for (Map.Entry<Double, Double> entry : range.entrySet()) {
						double yValue = entry.getValue();
						if (count == 0) {
							yMin = yValue;
							yMax = yValue;
						} else {
							if (yMax < yValue) {
								yMax = yValue;
							}
							if (yMin > yValue) {
								yMin = yValue;
							}
						}
						count++;
					}
				}
				// Pads the range by 2%, so values from 50 to 100 give an axis of 49 to 102. With
				// no visible points the axis is left unchanged.
				if (count > 0) {
					renderer.setYAxisMax(yMax * 1.02);
					renderer.setYAxisMin(yMin * 0.98);
				}
			}
			result = true;
		}
		return result;
	}
}
