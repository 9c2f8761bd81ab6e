package com.wellato.android.yocai.ui;

/** 翻页列表翻到了一页还没有数据的页 index（从 1 起） */
interface PageChangeListener {

	void onPageChanged(int index);
}
