/*
 * Drag hooks for a package view on the shelf. At drag start and drag end they hide or show the
 * view's name through static PackageView helpers. Each hook acts only while the inherited cellInfo
 * has its dragging flag set, and otherwise does nothing.
 */
package com.wellato.android.yocai.ui.widget;

import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yowa.drag.DragListener;

/**
 * 书架上的资讯包自己被拖动时：开始时藏起名字和图标，结束时恢复
 */
final class ShelfItemCallback extends HomeItemListener {

    private final PackageView view;

    ShelfItemCallback(PackageView view) {
        this.view = view;
    }

    @Override
    public void onDragStart(DragListener source, Object info) {
        if (cellInfo.dragging) {
            PackageView.hidePackageName(view);
        }
    }

    @Override
    public void onDragEnd(DragListener source, Object info) {
        if (cellInfo.dragging) {
            PackageView.showPackageName(view);
        }
    }
}
