/*
 * The callback carries only the pager, so the listener reads the scroll position from it.
 */
package com.wellato.android.yocai.home.ui;

/** HomePager 滚动了 */
public interface OnHomePagerScrollListener {

	void onScrollChanged(HomePager pager);
}
