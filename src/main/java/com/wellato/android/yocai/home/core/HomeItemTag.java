package com.wellato.android.yocai.home.core;

import android.graphics.Point;
import android.view.View;

import com.wellato.android.yocai.home.model.HomeItem;

/**
 * Tag of a home grid cell (HomeItemCell): where the cell sits and what it holds. A cell is empty
 * when item and view are null.
 */
public final class HomeItemTag {

    /** the item shown in the cell, or null */
    public HomeItem item;
    /** the item's view inside the cell, or null */
    public View view;
    /** id of the cell view */
    public int cellId;
    /** index of the cell on its page */
    public int cellIndex;
    /** column (x) and row (y) of the cell on its page */
    public final Point position = new Point();
}
