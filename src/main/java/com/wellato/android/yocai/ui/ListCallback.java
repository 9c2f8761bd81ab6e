package com.wellato.android.yocai.ui;

/**
 * 资讯包列表要下一页时通知页面
 */
public interface ListCallback {

	/** 载入第 page 页（从 1 起） */
	void onLoadPage(int page);
}
