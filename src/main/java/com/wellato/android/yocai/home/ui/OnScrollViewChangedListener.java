package com.wellato.android.yocai.home.ui;

import android.widget.ScrollView;

/**
 * Told when a ScrollViewPager scrolls; set with ScrollViewPager.setOnScrollViewChangedListener.
 * The arguments are those of View.onScrollChanged: the new and the old scroll position.
 */
public interface OnScrollViewChangedListener {

    void onScrollChanged(ScrollView view, int x, int y, int oldX, int oldY);
}
