/*
 * Handles link clicks and load completion for the report WebView. A stock link becomes a MenuItem2
 * whose name is looked up in the activity's stockNames map, and it is sent to the stock
 * conjuncture page with TYPE 5. When a page finishes loading, the loading image and progress bar
 * are hidden.
 */
package com.wellato.android.yocai.adviser;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

/**
 * 智能报表的网页：载完时收起载入图与进度条；股票链接（stock://conjuncture_stock_code代码）打开该股的综合页，
 * 板块链接（miaocai://industry_plate序号）留在本页
 */
final class ReportWebViewClient extends WebViewClient {

	private static final String STOCK_LINK = "stock://conjuncture_stock_code";

	private final ReportFormAct act;

	ReportWebViewClient(ReportFormAct act) {
		this.act = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(STOCK_LINK)) {
			MenuItem2 stock = new MenuItem2();
			stock.code = url.substring(STOCK_LINK.length());
			stock.name = (String) act.stockNames.get(stock.code);
			Intent intent = IntentFactory.create(act, "com.wellato.android.yocai.stock_conjuncture");
			intent.putExtra("data", stock);
			intent.putExtra("TYPE", 5);
			act.startActivity(intent);
		}
		// Returning true for every URL keeps the WebView from navigating by itself, so any
		// non-stock link stays on this page.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		act.findViewById(R.id.stock_loading_image).setVisibility(View.GONE);
		act.findViewById(R.id.act_report_progressbar).setVisibility(View.GONE);
	}
}
