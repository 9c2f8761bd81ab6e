package com.wellato.android.yocai.cj;

import android.view.MotionEvent;

/**
 * 接管 DragableListView 的触摸事件：设置后，列表的每个触摸事件都交给它，而不走列表自带的拖动
 */
public interface DragListener {

	/** 处理一个触摸事件；返回 true 表示已消费 */
	boolean handleTouch(MotionEvent event);
}
