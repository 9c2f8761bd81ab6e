/*
 * Data observer for FlipView: on any change or invalidation it reselects the view's current page,
 * so the page shows the new data.
 */
package com.wellato.android.yocai.ui.widget;

import android.database.DataSetObserver;

/** FlipView 的数据观察者：数据变了就重新显示当前页（还没有页时显示第一页） */
final class AdapterObserver extends DataSetObserver {

	private final FlipView flipView;

	AdapterObserver(FlipView flipView) {
		this.flipView = flipView;
	}

	@Override
	public void onChanged() {
		// If there is no adapter or it is empty, nothing is reselected and currentPage keeps its
		// old value.
		if (flipView.adapter != null && flipView.adapter.getCount() > 0) {
			flipView.setSelection(flipView.currentPage);
		}
	}

	@Override
	public void onInvalidated() {
		onChanged();
	}
}
