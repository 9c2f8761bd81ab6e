/*
 * Listener of one HomeItemView that hides the view and then puts it back through HomeItemView's
 * static onDragStarted and onDragEnded.
 */
package com.wellato.android.yocai.home.ui;

import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yowa.drag.DragListener;

/**
 * 首页项自己被拖动时：开始时藏起它，结束时放回原格
 */
final class HomeItemDragCallback extends HomeItemListener {

    private final HomeItemView view;

    HomeItemDragCallback(HomeItemView view) {
        this.view = view;
    }

    @Override
    public void onDragStart(DragListener source, Object info) {
        // Every registered listener hears every drag, so only the one whose cellInfo.dragging is
        // set reacts.
        if (cellInfo.dragging) {
            HomeItemView.onDragStarted(view);
        }
    }

    @Override
    public void onDragEnd(DragListener source, Object info) {
        if (cellInfo.dragging) {
            HomeItemView.onDragEnded(view, source, info);
        }
    }
}
