/*
 * Forwards the drag start and end it receives as a HomeItemListener to ActionBar's static showBar
 * and hideBar. On start it passes the drag info on so ActionBar can pick the bar; the end info is
 * not used.
 */
package com.wellato.android.yocai.home.ui;

import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yowa.drag.DragListener;

/**
 * 拖动开始时显示操作条（按拖动的对象选条），结束时收起
 */
final class ActionBarListener extends HomeItemListener {

    private final ActionBar bar;

    ActionBarListener(ActionBar bar) {
        this.bar = bar;
    }

    @Override
    public void onDragStart(DragListener source, Object info) {
        ActionBar.showBar(bar, info);
    }

    @Override
    public void onDragEnd(DragListener source, Object info) {
        ActionBar.hideBar(bar);
    }
}
