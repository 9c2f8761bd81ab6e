/*
 * Holds two lists read for PackageCollectAct, so a single message can carry both; release sets
 * them to null.
 */
package com.wellato.android.yocai.ui;

import java.util.ArrayList;

/** PackageCollectAct 读出的收藏：列表显示的项（HomeItem）与它们来自的资讯包（HomeItemInfo） */
final class CollectLoadResult {

	ArrayList items;
	ArrayList data;

	CollectLoadResult(ArrayList items, ArrayList data) {
		this.items = items;
		this.data = data;
	}

	void release() {
		items = null;
		data = null;
	}
}
