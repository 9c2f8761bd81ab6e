package com.wellato.android.yocai.home.core;

import com.wellato.android.yocai.home.model.HomeItem;

/**
 * Tag of a home item view, and the drag info of its drag: the item, the id of the cell holding it,
 * whether it sits in a folder, and whether the last drag of it ended in a drop.
 */
public final class HomeItemTagInfo {

    public HomeItem item;
    /** id of the cell view holding the item (the folder's cell while the item is in a folder) */
    public int cellId;
    /** true while the item is shown in a folder's grid instead of a home cell */
    public boolean inFolder;
    /** set when a drag of this item ends: true if a drop target took it */
    public boolean dropped;

    /** Takes the cell and the item of another tag; the folder and drop flags stay. */
    public void copyFrom(HomeItemTagInfo other) {
        this.cellId = other.cellId;
        this.item = other.item;
    }
}
