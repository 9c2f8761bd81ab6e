/*
 * Forwards every drag start and end to EditBar's static enterDropRegion and exitDropRegion for its
 * bar, ignoring both the drag source and the drag info.
 */
package com.wellato.android.yocai.home.ui;

import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yowa.drag.DragListener;

/**
 * EditBar 的拖动登记：拖动开始时把条的范围报给拖动控制器，结束时撤回
 */
final class EditBarListener extends HomeItemListener {

    private final EditBar bar;

    EditBarListener(EditBar bar) {
        this.bar = bar;
    }

    @Override
    public void onDragStart(DragListener source, Object info) {
        EditBar.enterDropRegion(bar);
    }

    @Override
    public void onDragEnd(DragListener source, Object info) {
        EditBar.exitDropRegion(bar);
    }
}
