package com.wellato.android.yocai.home.core;

import android.util.SparseArray;

import com.wellato.android.yowa.drag.DragListener;

/**
 * Registry of the listeners taking part in drags, set on a DragController
 * (DragController.setCellListener). Views register under their id (a view registered again under
 * the same id replaces the earlier one); the view whose own drag is starting announces itself with
 * onCellDragStart. When the controller reports a drag's start and end, every registered listener
 * and the dragged view's listener are told.
 */
public final class HomeCellListener {

    private final SparseArray<HomeItemListener> listeners = new SparseArray<HomeItemListener>();
    /** listener of the view being dragged, from onCellDragStart until the drag ends */
    private HomeItemListener draggedListener;

    public void register(int id, HomeItemListener listener) {
        if (listener == null) {
            listeners.remove(id);
        } else {
            listeners.put(id, listener);
        }
    }

    /** Forgets every registered listener (the screen holding them is going away). */
    public void clear() {
        listeners.clear();
        draggedListener = null;
    }

    /**
     * The view of this listener is about to be dragged (its cellInfo.dragging is already true);
     * it is told of this drag's start and end along with the registered listeners.
     */
    public void onCellDragStart(HomeItemListener.CellInfo info, HomeItemListener listener) {
        if (info != null && info.dragging) {
            draggedListener = listener;
        }
    }

    /** Called by the DragController when a drag starts. */
    public void dispatchDragStart(DragListener source, Object info) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).onDragStart(source, info);
        }
        if (draggedListener != null && listeners.indexOfValue(draggedListener) < 0) {
            draggedListener.onDragStart(source, info);
        }
    }

    /**
     * Called by the DragController when a drag ends. A HomeItemTagInfo info first gets its dropped
     * flag, so the listeners can tell a drop from a cancelled drag.
     */
    public void dispatchDragEnd(DragListener source, Object info, boolean dropped) {
        if (info instanceof HomeItemTagInfo) {
            ((HomeItemTagInfo) info).dropped = dropped;
        }
        final HomeItemListener dragged = draggedListener;
        draggedListener = null;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.valueAt(i).onDragEnd(source, info);
        }
        if (dragged != null && listeners.indexOfValue(dragged) < 0) {
            dragged.onDragEnd(source, info);
        }
    }
}
