/*
 * Runnable that passes a dropped item's view and HomeItem to EditBar.editItem.
 */
package com.wellato.android.yocai.home.ui;

import com.wellato.android.yocai.home.core.HomeItemTagInfo;
import com.wellato.android.yowa.drag.DragListener;

/**
 * 放到编辑条上的首页项，稍后交给编辑
 */
final class EditDropTask implements Runnable {

    private final EditBar bar;
    private final Object dragInfo;
    private final DragListener view;

    EditDropTask(EditBar bar, Object dragInfo, DragListener view) {
        this.bar = bar;
        this.dragInfo = dragInfo;
        this.view = view;
    }

    public void run() {
        // When run, view must be a HomeItemView and dragInfo a HomeItemTagInfo, or a cast throws.
        EditBar.editItem(bar, (HomeItemView) view, ((HomeItemTagInfo) dragInfo).item);
    }
}
