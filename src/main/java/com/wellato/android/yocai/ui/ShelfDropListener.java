/*
 * Drag listener for the MoreVarietiesAct shelf. It hides the page indicator text while a drag
 * starts and redraws the activity's shelf adapter, when present, once the drag ends.
 */
package com.wellato.android.yocai.ui;

import com.wellato.android.yowa.drag.DragController;

/** 更多品种页（MoreVarietiesAct）的书架的拖动：拖动时藏起页码，放下后刷新书架 */
final class ShelfDropListener implements DragController.OnDragListener {

	private final MoreVarietiesAct act;

	ShelfDropListener(MoreVarietiesAct act) {
		this.act = act;
	}

	public void onDragStart(com.wellato.android.yowa.drag.DragListener source, Object info, int mode) {
		act.findViewById(com.wellato.android.yocai.R.id.viewflow_indicator_text).setVisibility(android.view.View.INVISIBLE);
	}

	public void onDragEnd() {
		// No redraw happens while the activity has no shelf adapter.
		if (act.shelfAdapter != null)
			act.shelfAdapter.notifyDataSetChanged();
	}
}
