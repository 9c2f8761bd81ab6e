/*
 * Toggles crosshair mode on the K-line chart of StockConjunctureAct and does nothing until both
 * the chart view and klineList exist.
 */
package com.wellato.android.yocai.cj;

import android.widget.CompoundButton;

/**
 * StockConjunctureAct 的十字光标开关：打开时停下图的平移、缩放，在选中的一根（起初为最新一根）上画十字线并显示它的详情浮窗，
 * 关闭时去掉十字线和浮窗，图又可平移、缩放。还没有 K 线图时不做什么。
 */
final class CrossCursorListener implements CompoundButton.OnCheckedChangeListener {

	private final StockConjunctureAct act;

	CrossCursorListener(StockConjunctureAct act) {
		this.act = act;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (act.mainChartView == null || act.klineList == null) {
			return;
		}
		if (isChecked) {
			// Zoom is reset first, then the crosshair and the detail popup both use the same
			// selectedIndex.
			StockConjunctureAct.resetZoomAll(act);
			act.moveCrosshair(act.selectedIndex);
			StockConjunctureAct.showKlinePopup(act, act.selectedIndex, true);
		} else {
			// Index -1 clears the crosshair.
			act.moveCrosshair(-1);
			act.resetZoom();
			act.dismissPopup();
		}
	}
}
