/*
 * Opens a tapped collection entry in PackageCollectAct. It reads the HomeItem at the clicked
 * position from AddListAdapter and passes it to openItem.
 */
package com.wellato.android.yocai.ui;

import android.view.View;
import android.widget.AdapterView;

import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home2.list.AddListAdapter;

/** PackageCollectAct 的收藏列表：点了一个收藏打开它（标题行不响应） */
final class ItemClickListener2 implements AdapterView.OnItemClickListener {

	private final PackageCollectAct act;
	private final AddListAdapter adapter;

	ItemClickListener2(PackageCollectAct act, AddListAdapter adapter) {
		this.act = act;
		this.adapter = adapter;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final HomeItem item = (HomeItem) adapter.getItem(position);
		// Rows with no item, or with an item that has no intent, do nothing; only entries that
		// carry an intent reach openItem.
		if (item != null && item.intent != null) {
			act.openItem(item);
		}
	}
}
