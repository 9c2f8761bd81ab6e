package com.wellato.android.yocai.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索结果页（PackSearchResultAct）加载完一页时通知打开它的搜索页；随 Intent 传递，故可序列化
 */
public interface SearchPackListener extends Serializable {

	/** count 为结果的总数，items 为这一页的结果 */
	void onPageLoaded(int count, ArrayList items);
}
