package com.wellato.android.yocai.ui.listener;

/**
 * 列表滑到底要加载更多时由适配器调用（setOnLoadMoreListener），即 PageListener.loadPage
 */
public interface OnLoadMoreListener extends PageListener {
}
