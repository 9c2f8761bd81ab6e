/*
 * Single callback for entry clicks and "more" clicks; a null news list marks a "more" click, and
 * index is then 0.
 */
package com.wellato.android.yocai.quick.ui;

import com.wellato.android.yocai.data2.MenuItem2;

import java.util.ArrayList;

/** 栏目里点了一条资讯（news 为栏目已显示的资讯，index 为它的位置），或点了“更多”（news 为 null） */
public interface NewsItemClickListener {

	void onNewsItemClick(ArrayList news, int index, MenuItem2 menu);
}
