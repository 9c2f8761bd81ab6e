/*
 * Adds a step to the WebView's text zoom and clamps the result to 50–200. For example, 185 plus 25
 * gives 210, which is stored as 200. A null WebView is ignored.
 */
package com.wellato.android.yocai.ui;

import android.webkit.WebView;

/** 详情页的缩放：正文的字号每次放大或缩小一档（50% 到 200%） */
final class DetailZoom {

	static final int STEP = 25;

	private DetailZoom() {
	}

	static void zoom(WebView web, int step) {
		if (web == null) {
			return;
		}
		final int zoom = web.getSettings().getTextZoom() + step;
		web.getSettings().setTextZoom(Math.max(50, Math.min(200, zoom)));
	}
}
