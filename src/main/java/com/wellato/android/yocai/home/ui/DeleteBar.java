/*
 * Drop target that removes a dragged home item from its container and reports it to a
 * HomeDataListener as hidden or deleted. It shares CollectBar's tint and drop-region handling:
 * onDragEnter and onDragExit set and clear the tinted paint, and the static enter and exit methods
 * publish this bar's screen bounds on the DragController set through setDragController.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.GridView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.HomeDataListener;
import com.wellato.android.yocai.home.core.HomeFolderAdapter;
import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yocai.home.core.HomeItemTagInfo;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yowa.drag.DragController;
import com.wellato.android.yowa.drag.DragListener;
import com.wellato.android.yowa.drag.DropTarget;
import com.wellato.android.yowa.drag.DragView;

public final class DeleteBar extends ActionItem implements DropTarget {

    boolean dragging;
    DragController dragController;
    /**
     * Optional; when null, a drop still removes the view but no data callback fires.
     */
    private HomeDataListener itemHelper = null;
    final int[] location = new int[2];
    final RectF dragBounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final HomeItemListener helper = new DeleteBarListener(this);

    public DeleteBar(Context context) {
        super(context);
        this.initFilter(context);
    }

    public DeleteBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initFilter(context);
    }

    private void initFilter(Context context) {
        int color = context.getResources().getColor(R.color.delete_color_filter);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        this.paint.setColorFilter(filter);
        this.helper.cellInfo.id = this.getId();
    }

    // reports this bar's screen bounds to the drag controller
    static void enterDropRegion(DeleteBar bar) {
        bar.dragging = true;
        int[] location = bar.location;
        bar.getLocationOnScreen(location);
        // Same bounds math as CollectBar: the rectangle spans the bar's width and height, starting
        // at its on-screen top-left corner.
        bar.dragBounds.set(location[0], location[1], location[0] + bar.getRight() - bar.getLeft(),
                location[1] + bar.getBottom() - bar.getTop());
        bar.dragController.setDropRegion(bar.dragBounds);
    }

    static void exitDropRegion(DeleteBar bar) {
        if (bar.dragging) {
            bar.dragging = false;
            bar.dragController.setDropRegion((RectF) null);
        }
    }

    @Override
    public final void onDragEnter(final DragView view) {
        view.setPaint(this.paint);
    }

    @Override
    public final void onDrop(final DragListener v, final Object dragInfo) {
        // The casts require the drag info to be a HomeItemTagInfo and the source a HomeItemView,
        // although acceptDrop takes any drag.
        HomeItemTagInfo info = (HomeItemTagInfo) dragInfo;
        HomeItemView dragView = (HomeItemView) v;
        HomeItem item = info.item;
        // A folder item lives in a GridView backed by a HomeFolderAdapter, so it is removed
        // through the adapter. A home-screen item is a child of a HomeItemCell and is detached
        // directly, which leaves that cell's tag unchanged.
        if (info.inFolder) {
            GridView gridView = (GridView) dragView.getParent();
            HomeFolderAdapter adapter = (HomeFolderAdapter) gridView.getAdapter();
            adapter.removeItem(info.item);
        } else {
            HomeItemCell parent = (HomeItemCell) dragView.getParent();
            parent.removeView(dragView);
        }
        // The hide-or-delete split uses the same types as ActionBar.showBar, where types 0, 1 and
        // 4 get the hide label, so the action taken matches the label shown.
        if (this.itemHelper != null) {
            // these item types are hidden instead of deleted
            if (item.type == 1
                    || item.type == 4
                    || item.type == 0) {
                this.itemHelper.onHide(item);
            } else {
                this.itemHelper.onDelete(item);
            }
        }
    }

    @Override
    public final boolean acceptDrop() {
        return true;
    }

    public final HomeItemListener getHelper() {
        return this.helper;
    }

    @Override
    public final void onDragExit(DragView view) {
        view.setPaint(null);
    }

    public final void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    public final void setOnHomeItemHelper(HomeDataListener helper) {
        this.itemHelper = helper;
    }
}
