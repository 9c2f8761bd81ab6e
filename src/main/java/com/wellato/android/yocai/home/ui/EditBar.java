/*
 * Drop target that tints dragged views and, for HomeItemView sources, posts an EditDropTask 300 ms
 * after the drop. editItem then forwards the view and item to the HomeDataListener's onEdit.
 * Drop-region publishing follows the same enter and exit pattern as the delete and collect bars
 * and needs setDragController first.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.HomeDataListener;
import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yowa.drag.DragController;
import com.wellato.android.yowa.drag.DragListener;
import com.wellato.android.yowa.drag.DropTarget;
import com.wellato.android.yowa.drag.DragView;

public final class EditBar extends ActionItem implements DropTarget {

    boolean dragging;
    DragController dragController;
    /**
     * Null until setOnHomeItemHelper is called; while null, editItem does nothing.
     */
    HomeDataListener itemHelper = null;
    final int[] location = new int[2];
    final RectF dragBounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final HomeItemListener helper = new EditBarListener(this);

    public EditBar(Context context) {
        super(context);
        this.initFilter(context);
    }

    public EditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initFilter(context);
    }

    private void initFilter(Context context) {
        int color = context.getResources().getColor(R.color.edit_color_filter);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        this.paint.setColorFilter(filter);
        this.helper.cellInfo.id = this.getId();
    }

    // reports this bar's screen bounds to the drag controller
    static void enterDropRegion(EditBar bar) {
        bar.dragging = true;
        int[] location = bar.location;
        bar.getLocationOnScreen(location);
        // Screen rectangle built from the on-screen corner plus width and height: a bar at (0,
        // 1700) measuring 360 by 120 yields (0, 1700, 360, 1820).
        bar.dragBounds.set(location[0], location[1], location[0] + bar.getRight() - bar.getLeft(),
                location[1] + bar.getBottom() - bar.getTop());
        bar.dragController.setDropRegion(bar.dragBounds);
    }

    /**
     * Both the item and the listener must be non-null for onEdit to be called; otherwise the call
     * has no effect.
     */
    static void editItem(EditBar bar, HomeItemView view, HomeItem item) {
        if (item != null && bar.itemHelper != null) {
            bar.itemHelper.onEdit(view, item);
        }
    }

    static void exitDropRegion(EditBar bar) {
        // Clears the region only once per enter, guarded by dragging.
        if (bar.dragging) {
            bar.dragging = false;
            bar.dragController.setDropRegion((RectF) null);
        }
    }

    @Override
    public final void onDragEnter(final DragView view) {
        // Swaps in the edit-colored paint; onDragExit restores null.
        view.setPaint(this.paint);
    }

    @Override
    public final void onDrop(final DragListener v, final Object dragInfo) {
        // Other sources pass acceptDrop yet are ignored. The drag info and view are captured in
        // the task, which runs on this view's handler after 300 ms.
        if (v instanceof HomeItemView) {
            this.postDelayed(new EditDropTask(this, dragInfo, v), 300L);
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
