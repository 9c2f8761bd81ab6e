/*
 * Reuses the close behaviour of IndicatorInfoCloseListener unchanged for the indicator list
 * dialog.
 */
package com.wellato.android.yocai.cj;

import android.app.AlertDialog;

/**
 * StockConjunctureAct 的指标列表对话框的关闭按钮（与指标说明对话框的相同）。
 */
final class IndicatorListCloseListener extends IndicatorInfoCloseListener {

	IndicatorListCloseListener(StockConjunctureAct act, AlertDialog dialog) {
		super(act, dialog);
	}
}
