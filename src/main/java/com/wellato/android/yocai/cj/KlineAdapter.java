/*
 * Thin ListAdapterBase for StockKlineAct, whose getData exposes the base class's items list.
 */
package com.wellato.android.yocai.cj;

import com.wellato.android.yocai.ui.ListAdapterBase;

import java.util.ArrayList;

/**
 * K线学堂的文章列表：每行为标题，末尾一行“下一页”
 */
final class KlineAdapter extends ListAdapterBase {

	KlineAdapter(StockKlineAct act) {
		super(act);
	}

	/** 已取到的各篇（打开一篇时整列交给详情页） */
	ArrayList getData() {
		return getItems();
	}
}
