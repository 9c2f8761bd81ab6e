package com.wellato.android.yocai.cj;

/**
 * DragableListView 中一行被拖放到另一位置时的回调
 */
public interface DropListener {

	/** from 为被拖动的行，to 为放下的位置 */
	void onDrop(int from, int to);
}
