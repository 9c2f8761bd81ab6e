package com.wellato.android.yocai.home.core;

import android.view.View;

import com.wellato.android.yowa.drag.DragListener;

/**
 * Listener of one view taking part in drags (an action bar, a home item, a shelf package). It is
 * registered with a HomeCellListener, which the DragController tells when a drag starts and ends;
 * the subclass makes its view react (show or hide a bar, hide the dragged item, ...).
 */
public abstract class HomeItemListener {

    /** State of the listener's view. */
    public static final class CellInfo {
        /** id of the view, the key it is registered under */
        public int id = View.NO_ID;
        /** id of the view's parent (the cell holding it) */
        public int containerId = View.NO_ID;
        /** true while the view itself is being dragged */
        public boolean dragging;
    }

    public final CellInfo cellInfo = new CellInfo();

    /**
     * A drag has started.
     * @param source the view being dragged
     * @param info the drag info passed to DragController.startDrag
     */
    public abstract void onDragStart(DragListener source, Object info);

    /**
     * The drag has ended, dropped or not (a HomeItemTagInfo info tells which by its dropped flag).
     */
    public abstract void onDragEnd(DragListener source, Object info);
}
