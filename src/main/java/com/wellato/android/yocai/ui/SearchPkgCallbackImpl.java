/*
 * Passes loaded pack search results to SearchTabAct by highlighting tab 1 with the page's items.
 */
package com.wellato.android.yocai.ui;

import java.util.ArrayList;

/** 搜索页的资讯包标签取到结果后：有结果时显示资讯包标签 */
class SearchPkgCallbackImpl implements SearchPackListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so it is not serialized. A copy that has been deserialized holds null here, and
	 * onPageLoaded then does nothing.
	 */
	private final transient SearchTabAct act;

	SearchPkgCallbackImpl(SearchTabAct act) {
		this.act = act;
	}

	public void onPageLoaded(int count, ArrayList items) {
		if (act != null) {
			act.highlightTabs(1, items);
		}
	}
}
