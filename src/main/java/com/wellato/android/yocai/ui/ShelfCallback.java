/*
 * Drag listener for the search result activity's shelf. A drag start hides the page indicator
 * text; a drag end asks the activity's shelf adapter, if there is one, to rebuild its cells.
 */
package com.wellato.android.yocai.ui;

import com.wellato.android.yowa.drag.DragController;
import com.wellato.android.yowa.drag.DragListener;

/**
 * 搜索结果页书架的拖动：拖动时藏起页码，放下后刷新书架
 */
final class ShelfCallback implements DragController.OnDragListener {

	private final PackSearchResultAct act;

	ShelfCallback(PackSearchResultAct act) {
		this.act = act;
	}

	public void onDragStart(DragListener source, Object info, int mode) {
		act.findViewById(com.wellato.android.yocai.R.id.viewflow_indicator_text).setVisibility(android.view.View.INVISIBLE);
	}

	public void onDragEnd() {
		// Skipped when the activity has no shelf adapter. Nothing here makes the indicator visible
		// again.
		if (act.shelfAdapter != null)
			act.shelfAdapter.notifyDataSetChanged();
	}
}
