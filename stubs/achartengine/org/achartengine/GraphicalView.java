// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.XYChart;
import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * A view that draws a chart and handles touches: a drag pans and a pinch zooms the axes where the
 * renderer enables it, and, with clicks enabled, a touch that ends where it started is a click
 * (performClick). oldX and oldY hold the touch point that getCurrentSeriesAndPoint and
 * toRealPoint look at: the press, or wherever a subclass last put it.
 */
public class GraphicalView extends View {
	/** The chart drawn. */
	public AbstractChart mChart;
	/** The chart's renderer; null for a chart without one. */
	protected XYMultipleSeriesRenderer mRenderer;
	protected TouchHandler mTouchHandler;
	protected float oldX;
	protected float oldY;
	private final Paint mPaint = new Paint();

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		mChart = chart;
		if (chart instanceof XYChart) {
			mRenderer = ((XYChart) chart).getRenderer();
		}
		mTouchHandler = new TouchHandler(this, chart);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			oldX = event.getX();
			oldY = event.getY();
		}
		return dealTouchEvent(event) || super.onTouchEvent(event);
	}

	/**
	 * Pans or zooms where enabled, and clicks on a release near oldX, oldY when clicks are
	 * enabled. True while the view wants the rest of the gesture.
	 */
	public boolean dealTouchEvent(MotionEvent event) {
		if (mRenderer == null) {
			return false;
		}
		boolean handled = false;
		if (mRenderer.isPanEnabled() || mRenderer.isZoomEnabled()) {
			handled = mTouchHandler.handleTouch(event);
		}
		if (mRenderer.isClickEnabled()) {
			handled = true;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				float slop = ViewConfiguration.get(getContext())
						.getScaledTouchSlop();
				if (Math.abs(event.getX() - oldX) <= slop
						&& Math.abs(event.getY() - oldY) <= slop) {
					performClick();
				}
			}
		}
		return handled;
	}

	/** Redraws the chart; may be called from any thread. */
	public void repaint() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	/** The series and point under oldX, oldY (from the clickable areas of the last draw), or null. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return mChart.getSeriesAndPointForScreenCoordinate(new Point(oldX, oldY));
	}

	/** The x and y values at oldX, oldY; null before the first draw or for a chart without axes. */
	public double[] toRealPoint(int scale) {
		if (mChart instanceof XYChart) {
			return ((XYChart) mChart).toRealPoint(oldX, oldY, scale);
		}
		return null;
	}
}
