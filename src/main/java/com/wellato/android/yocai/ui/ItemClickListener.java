package com.wellato.android.yocai.ui;

import java.util.ArrayList;

/** 翻页列表（ItemListAdapter）里点了一条资讯：打开 list 中第 index 条 */
interface ItemClickListener {

	void openDetail(ArrayList list, int index);
}
