package com.wellato.android.yocai.ui;

import com.wellato.android.yocai.data2.HomeItemInfo;

/**
 * 资讯包书架/列表的条目操作，由打开书架的页面作答
 */
public interface AdapterCallback {

	/** 把资讯包加到首页 */
	void onAddToHome(HomeItemInfo pack);

	/** 打开资讯包 */
	void onOpen(HomeItemInfo pack);
}
