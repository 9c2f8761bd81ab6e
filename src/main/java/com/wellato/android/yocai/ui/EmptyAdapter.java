/*
 * ListAdapterBase with autoLoad turned on, offering a paged interface. setOnLoadMoreListener
 * registers the page listener, and addItems adds a page, hiding the footer after the last one.
 * showLoading and showLoadFailed switch the footer.
 */
package com.wellato.android.yocai.ui;

import com.wellato.android.yocai.ui.listener.OnLoadMoreListener;

import java.util.ArrayList;

/**
 * 开始时没有一项的资讯列表：请求失败时换上它即清空列表；分页加载时滑到末尾自动请求下一页，
 * 末尾一行显示“加载中”或“重试”
 */
public final class EmptyAdapter extends ListAdapterBase {

	public EmptyAdapter() {
		autoLoad = true;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		setPageListener(listener);
	}

	/** 接上一页；noMoreData 为 true 时这是最后一页 */
	public void addItems(ArrayList list, boolean noMoreData) {
		addData(list);
		if (noMoreData) {
			hideFooter();
		}
	}

	public void showLoading() {
		showFooterLoading();
	}

	public void showLoadFailed() {
		onLoadError();
	}
}
