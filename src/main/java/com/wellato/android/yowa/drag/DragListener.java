package com.wellato.android.yowa.drag;

/**
 * A view that can be dragged (the drag source). The DragController hands it to the drop
 * target that takes the drop.
 */
public interface DragListener {
}
