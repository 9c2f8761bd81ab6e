/*
 * Answers every next-page request by calling StockNewsAct.showUserGuide. The page number is not
 * passed on.
 */
package com.wellato.android.yocai.cj;

import com.wellato.android.yocai.ui.listener.PageListener;

/**
 * 持仓列表要下一页：从上一页最后一行的交易日起再请求
 */
final class ParentPagingListener implements PageListener {

	private final StockNewsAct act;

	ParentPagingListener(StockNewsAct act) {
		this.act = act;
	}

	public void loadPage(int page) {
		act.showUserGuide();
	}
}
