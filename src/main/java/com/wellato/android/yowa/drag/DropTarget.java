package com.wellato.android.yowa.drag;

/**
 * A view that can take a drop. The DragController finds the target under the finger: the targets
 * added with addDropTarget, then any DropTarget view inside the DragLayer.
 */
public interface DropTarget {

    /** The dragged view has come over this target. */
    void onDragEnter(DragView view);

    /** The dragged view has left this target (also right before a drop on it). */
    void onDragExit(DragView view);

    /** Whether a drop here is taken now; asked when the finger is lifted over this target. */
    boolean acceptDrop();

    /**
     * The drag was dropped here.
     * @param source the view that was dragged
     * @param info the drag info given to DragController.startDrag
     */
    void onDrop(DragListener source, Object info);
}
