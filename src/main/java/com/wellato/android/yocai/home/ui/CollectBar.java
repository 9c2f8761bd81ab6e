/*
 * Drop target that tints a dragged view while it is over the bar and hands PackageView drops to a
 * CollectDropTask run 250 ms later. enterDropRegion and exitDropRegion publish or clear this bar's
 * screen rectangle on the shared DragController, so setDragController must be called before
 * either.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yocai.ui.widget.PackageView;
import com.wellato.android.yowa.drag.DragController;
import com.wellato.android.yowa.drag.DragListener;
import com.wellato.android.yowa.drag.DropTarget;
import com.wellato.android.yowa.drag.DragView;

public final class CollectBar extends ActionItem implements DropTarget {

    boolean dragging;
    DragController dragController;
    final int[] location = new int[2];
    final RectF dragBounds = new RectF();
    /**
     * Its SRC_ATOP color filter, set in initFilter, recolors the drag view's pixels while keeping
     * their alpha.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final HomeItemListener helper = new CollectBarListener(this);

    public CollectBar(Context context) {
        super(context);
        this.initFilter(context);
    }

    public CollectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initFilter(context);
    }

    private void initFilter(Context context) {
        int color = context.getResources().getColor(R.color.collect_color_filter);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        this.paint.setColorFilter(filter);
        this.helper.cellInfo.id = this.getId();
    }

    // reports this bar's screen bounds to the drag controller
    static void enterDropRegion(CollectBar bar) {
        bar.dragging = true;
        int[] location = bar.location;
        bar.getLocationOnScreen(location);
        // Converts the view's local size to screen coordinates: at location (100, 1800) with width
        // 200 and height 120, the region is (100, 1800, 300, 1920).
        bar.dragBounds.set(location[0], location[1], location[0] + bar.getRight() - bar.getLeft(),
                location[1] + bar.getBottom() - bar.getTop());
        bar.dragController.setDropRegion(bar.dragBounds);
    }

    static void exitDropRegion(CollectBar bar) {
        // The dragging flag limits the clear to once per enter; a second exit, or an exit without
        // an enter, leaves the controller alone.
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
    public final void onDrop(final DragListener source, final Object info) {
        // acceptDrop accepts every drag, but only PackageView sources lead to any work here.
        if (source instanceof PackageView) {
            this.postDelayed(new CollectDropTask(this, source), 250L);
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
}
