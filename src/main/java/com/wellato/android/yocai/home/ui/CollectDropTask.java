/*
 * Runnable run after a drop on the collect bar, handing the dropped package to its adapter's
 * addToHome.
 */
package com.wellato.android.yocai.home.ui;

import android.view.View;

import com.wellato.android.yocai.ui.PackageTag;
import com.wellato.android.yowa.drag.DragListener;

/**
 * 放到收藏条上的资讯包，稍后经它的书架加到首页
 */
final class CollectDropTask implements Runnable {

    private final CollectBar bar;
    private final DragListener source;

    CollectDropTask(CollectBar bar, DragListener source) {
        this.bar = bar;
        this.source = source;
    }

    public void run() {
        // The source must be a View whose tag is a PackageTag or null, otherwise the cast throws;
        // a null tag or adapter adds nothing.
        final PackageTag tag = (PackageTag) ((View) source).getTag();
        if (tag != null && tag.adapter != null) {
            tag.adapter.addToHome(tag.info);
        }
    }
}
