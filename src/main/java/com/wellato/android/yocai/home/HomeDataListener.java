package com.wellato.android.yocai.home;

import android.view.View;

import com.wellato.android.yocai.home.model.HomeItem;

/**
 * What the home does with an item dropped on one of the action bars (DeleteBar, EditBar).
 */
public interface HomeDataListener {

	/** the item was dropped on the delete bar and is to be deleted */
	void onDelete(HomeItem item);

	/** a system item (types 0, 1 and 4) was dropped on the delete bar and is to be hidden */
	void onHide(HomeItem item);

	/** the item was dropped on the edit bar; view is its HomeItemView */
	void onEdit(View view, HomeItem item);
}
