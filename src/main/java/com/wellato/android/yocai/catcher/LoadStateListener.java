/*
 * Callback interface CatcherNotifier uses to report each page load, whether it succeeded or
 * failed.
 */
package com.wellato.android.yocai.catcher;

/** 一页资讯取完：pageId 为取到的页，count 为这页的条数，info 带下一页的位置（nextPageKey、refreshMark） */
interface LoadStateListener {

	void onPageLoaded(boolean success, boolean isLastPage, int pageId, int count, CatcherInfo info);
}
