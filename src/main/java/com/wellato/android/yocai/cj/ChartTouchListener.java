/*
 * Decides for each touch whether the crosshair popup or the chart itself handles it: returning
 * true consumes the event, and returning false lets the chart pan and zoom. The state that tells a
 * tap from a drag lives in the activity's lastOffset and pendingFlag fields.
 */
package com.wellato.android.yocai.cj;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.achartengine.chart.XYChart;

/**
 * StockConjunctureAct 的 K 线主图的触摸：
 * 十字光标打开（详情浮窗在显示）时，按下或拖动把十字线移到手指下的那一根，浮窗放在手指的另一侧，图不平移；
 * 否则交给图去平移、缩放，松手时按新的可见范围重找趋势线（快速压力，subMode 10）。
 */
final class ChartTouchListener implements View.OnTouchListener {

	private final StockConjunctureAct act;
	private final XYChart chart;

	ChartTouchListener(StockConjunctureAct act, XYChart chart) {
		this.act = act;
		this.chart = chart;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean cursorShown = act.klinePopup != null && act.klinePopup.isShowing();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			act.lastOffset = event.getX();
			// pendingFlag stays true until the finger moves past the touch slop or a second finger
			// lands, which marks the touch as a tap rather than a pan.
			act.pendingFlag = true;
			if (cursorShown) {
				selectBar(v, event);
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (cursorShown) {
				selectBar(v, event);
				return true;
			}
			if (act.pendingFlag
					&& Math.abs(event.getX() - act.lastOffset) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
				// 开始拖动：图自己平移
				act.pendingFlag = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			act.pendingFlag = false;
			break;
		case MotionEvent.ACTION_UP:
			if (cursorShown) {
				return true;
			}
			// Labels are refilled only after a real pan or pinch, and only in subMode 10.
			if (!act.pendingFlag && act.subMode == 10) {
				act.fillKlineLabels();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/** 手指下的一根（自最早一根数起，画在 x = 下标 + 1），在已有的 K 线之内 */
	private void selectBar(View v, MotionEvent event) {
		double[] real = chart.toRealPoint(event.getX(), event.getY(), 0);
		if (real == null || act.klineList == null || act.klineList.size() == 0) {
			return;
		}
		// Bars sit at x = index + 1, so x 5.4 rounds to 5 and selects index 4; values outside the
		// data are clamped to the first or last bar.
		int index = (int) Math.round(real[0]) - 1;
		if (index < 0) {
			index = 0;
		} else if (index > act.klineList.size() - 1) {
			index = act.klineList.size() - 1;
		}
		act.moveCrosshair(index);
		// The last argument is true when the finger is right of center, e.g. at x 700 on a view
		// 1080 wide.
		StockConjunctureAct.showKlinePopup(act, index, event.getX() > v.getWidth() / 2);
	}
}
