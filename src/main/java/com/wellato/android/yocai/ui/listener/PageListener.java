package com.wellato.android.yocai.ui.listener;

/**
 * 列表要下一页时（适配器的“下一页”）由适配器调用
 */
public interface PageListener {

	/** 请求第 page 页（从 1 起） */
	void loadPage(int page);
}
