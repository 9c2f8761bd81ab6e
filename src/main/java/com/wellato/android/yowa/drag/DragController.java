package com.wellato.android.yowa.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellato.android.yocai.home.core.HomeCellListener;

import java.util.ArrayList;

/**
 * Runs the drags of one DragLayer. startDrag (from a long press) puts an image of the pressed view
 * (a DragView) under the finger; while the finger moves, the drop target under it is told of
 * enter and exit; when the finger is lifted over a target that accepts, the target gets the drop.
 * The cell listener and the drag listener are told when each drag starts and ends.
 */
public class DragController {

    /** The dragged view itself moves: it hides while dragged and goes where it is dropped. */
    public static final int DRAG_MODE_DEFAULT = 0;
    /** The dragged view stays where it is; a drop hands its info to the target (e.g. collect). */
    public static final int DRAG_ACTION = 1;

    /** Told when a drag starts and ends. */
    public interface OnDragListener {

        /**
         * @param source the view being dragged
         * @param info the drag info
         * @param mode DRAG_MODE_DEFAULT or DRAG_ACTION
         */
        void onDragStart(DragListener source, Object info, int mode);

        void onDragEnd();
    }

    private final Context context;
    private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private DragLayer dragLayer;
    private HomeCellListener cellListener;
    private OnDragListener dragListener;

    /** Screen area of the shown action bars; a point in it can only drop on the added targets. */
    private final RectF dropRegion = new RectF();
    private boolean hasDropRegion;
    /** While set, the dragged item is a system item: it can only drop on the added targets. */
    private boolean systemItemDrag;

    /** last finger position, in screen coordinates */
    private float lastX;
    private float lastY;

    // the drag in progress
    private boolean dragging;
    private DragListener dragSource;
    private Object dragInfo;
    private DragView dragView;
    private DropTarget currentTarget;
    /** finger position inside the dragged view */
    private float offsetX;
    private float offsetY;

    private final int[] location = new int[2];

    public DragController(Context context) {
        this.context = context;
    }

    /** Adds a target that is looked at before the views of the layer (the action bars). */
    public void addDropTarget(DropTarget target) {
        if (target != null && !dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    public void setCellListener(HomeCellListener listener) {
        this.cellListener = listener;
    }

    public void setDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    /** Sets the screen area the action bars take (a copy is kept), or clears it with null. */
    public void setDropRegion(RectF region) {
        if (region == null) {
            hasDropRegion = false;
            dropRegion.setEmpty();
        } else {
            hasDropRegion = true;
            dropRegion.set(region);
        }
    }

    public void setSystemItemDrag(boolean systemItemDrag) {
        this.systemItemDrag = systemItemDrag;
    }

    /**
     * Starts dragging an image of v from where the finger is. Nothing happens while another drag
     * runs or before the controller is set on a DragLayer.
     * @param source the view the drag belongs to, handed to the drop target
     * @param info the drag info, handed to the drop target and the listeners
     * @param mode DRAG_MODE_DEFAULT or DRAG_ACTION
     */
    public void startDrag(View v, DragListener source, Object info, int mode) {
        if (dragging || dragLayer == null) {
            return;
        }
        final int width = Math.max(1, v.getWidth());
        final int height = Math.max(1, v.getHeight());
        final Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(image));

        v.getLocationOnScreen(location);
        offsetX = lastX - location[0];
        offsetY = lastY - location[1];

        dragging = true;
        dragSource = source;
        dragInfo = info;
        currentTarget = null;
        dragView = new DragView(context, image);
        dragLayer.addView(dragView, new FrameLayout.LayoutParams(width, height));
        moveDragView();

        if (cellListener != null) {
            cellListener.dispatchDragStart(source, info);
        }
        if (dragListener != null) {
            dragListener.onDragStart(source, info, mode);
        }
    }

    void setDragLayer(DragLayer layer) {
        if (layer == null && dragging) {
            endDrag(false);
        }
        this.dragLayer = layer;
    }

    /** Keeps the finger position; takes the events over once a drag runs. */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragging) {
            lastX = ev.getRawX();
            lastY = ev.getRawY();
            return false;
        }
        handleDragEvent(ev);
        return true;
    }

    boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        handleDragEvent(ev);
        return true;
    }

    private void handleDragEvent(MotionEvent ev) {
        lastX = ev.getRawX();
        lastY = ev.getRawY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                moveDragView();
                updateTarget(findTarget(lastX, lastY));
                break;
            case MotionEvent.ACTION_UP:
                moveDragView();
                drop(findTarget(lastX, lastY));
                break;
            case MotionEvent.ACTION_CANCEL:
                updateTarget(null);
                endDrag(false);
                break;
            default:
                break;
        }
    }

    private void updateTarget(DropTarget target) {
        if (target == currentTarget) {
            return;
        }
        if (currentTarget != null) {
            currentTarget.onDragExit(dragView);
        }
        currentTarget = target;
        if (target != null) {
            target.onDragEnter(dragView);
        }
    }

    /** The target is asked to accept before it is told of the exit, which may change its answer. */
    private void drop(DropTarget target) {
        if (currentTarget != null && currentTarget != target) {
            currentTarget.onDragExit(dragView);
            currentTarget = null;
        }
        boolean dropped = false;
        if (target != null) {
            if (currentTarget == null) {
                target.onDragEnter(dragView);
            }
            final boolean accepted = target.acceptDrop();
            target.onDragExit(dragView);
            currentTarget = null;
            if (accepted) {
                target.onDrop(dragSource, dragInfo);
                dropped = true;
            }
        }
        endDrag(dropped);
    }

    private void endDrag(boolean dropped) {
        final DragListener source = dragSource;
        final Object info = dragInfo;
        dragging = false;
        if (dragView != null && dragLayer != null) {
            dragLayer.removeView(dragView);
        }
        dragView = null;
        dragSource = null;
        dragInfo = null;
        currentTarget = null;
        if (cellListener != null) {
            cellListener.dispatchDragEnd(source, info, dropped);
        }
        if (dragListener != null) {
            dragListener.onDragEnd();
        }
    }

    /** Places the drag view so that the finger keeps its place inside it. */
    private void moveDragView() {
        if (dragView == null || dragLayer == null) {
            return;
        }
        dragLayer.getLocationOnScreen(location);
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dragView.getLayoutParams();
        lp.leftMargin = Math.round(lastX - offsetX - location[0]);
        lp.topMargin = Math.round(lastY - offsetY - location[1]);
        dragView.setLayoutParams(lp);
    }

    /**
     * The target under a screen point: an added target first; then, unless the point is in the
     * drop region or a system item is dragged, the topmost DropTarget view of the layer.
     */
    private DropTarget findTarget(float x, float y) {
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            final DropTarget target = dropTargets.get(i);
            if (target instanceof View && contains((View) target, x, y)) {
                return target;
            }
        }
        if (systemItemDrag || (hasDropRegion && dropRegion.contains(x, y)) || dragLayer == null) {
            return null;
        }
        return findViewTarget(dragLayer, x, y);
    }

    private DropTarget findViewTarget(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            final View child = group.getChildAt(i);
            if (child == dragView || !contains(child, x, y)) {
                continue;
            }
            if (child instanceof ViewGroup) {
                final DropTarget inner = findViewTarget((ViewGroup) child, x, y);
                if (inner != null) {
                    return inner;
                }
            }
            if (child instanceof DropTarget) {
                return (DropTarget) child;
            }
        }
        return null;
    }

    private boolean contains(View view, float x, float y) {
        if (!view.isShown()) {
            return false;
        }
        view.getLocationOnScreen(location);
        return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1]
                && y < location[1] + view.getHeight();
    }
}
