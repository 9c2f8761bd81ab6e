package com.wellato.android.yowa.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root of a screen in which views can be dragged. It passes the touch events to its
 * DragController, takes them over while a drag runs, and shows the dragged view above its
 * children.
 */
public class DragLayer extends FrameLayout {

    private DragController dragController;

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController controller) {
        if (dragController != null && dragController != controller) {
            dragController.setDragLayer(null);
        }
        dragController = controller;
        if (controller != null) {
            controller.setDragLayer(this);
        }
    }

    /**
     * Every event passes through here first, so the controller always knows where the finger is;
     * once a drag has started, the events are taken from the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.onInterceptTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragController != null && dragController.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
