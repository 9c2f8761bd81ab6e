/*
 * A bare Handler for the sand-table screen: it keeps no reference to the screen and overrides no
 * message handling.
 */
package com.wellato.android.yocai.cj;

import android.os.Handler;

/**
 * 沙盘页的 Handler（页面自己不发消息给它）。
 */
final class SandTableHandler extends Handler {

	SandTableHandler(StockSandTableAct screen) {
	}
}
