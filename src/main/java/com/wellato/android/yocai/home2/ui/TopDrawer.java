/*
 * Vertical layout with a handle child and a content child, both named by required attributes, that
 * moves between an open and a closed position. The constructor reads and checks the attributes.
 * onFinishInflate finds both children and attaches the drag touch listener to the handle, and
 * onMeasure works out the open and closed top positions. open, close and the first layout go to
 * drawerHandler as numbered messages, and open and close do nothing while tracking is true.
 */
package com.wellato.android.yocai.home2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.wellato.android.yocai.AttrStyleable;

public final class TopDrawer extends LinearLayout {

    protected View handleView = null;
    protected View contentView = null;

    private int handleId;
    private int contentId;

    /**
     * openTop equals topOffset, and closedTop leaves only the handle plus bottomOffset at the
     * bottom; both are recomputed on every measure pass.
     */
    int openTop = 0;
    int closedTop = 0;

    /**
     * Default 45; setScrollStep replaces it only with a positive value.
     */
    int animationStep = 45;
    int bottomOffset = 0;
    private int topOffset = 0;
    boolean useGesture = true;

    GestureDetector gestureDetector = null;
    /**
     * A field initializer, so it is set before the constructor body creates the gesture detector
     * with it.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new DrawerGestureListener(
            this);

    boolean tracking = false;
    boolean opening = false;
    int touchOffset = 0;
    float lastY = 0, lastX = 0;

    OnDrawerListener drawerListener = null;
    OnDrawerScrollListener scrollListener = null;

    boolean locked = false;
    boolean measured = false;
    
    final Handler drawerHandler = new DrawerHandler(this);

    public TopDrawer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 is the handle id, 1 the content id, 2 the top offset and
        // 3 the bottom offset; a missing id reads as 0 and is rejected below.
        final TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleable.TopDrawer);

        handleId = a.getResourceId(0, 0);
        if (handleId == 0) {
            throw new IllegalArgumentException(
                    "The handle attribute is required and must refer to a valid child.");
        }
        contentId = a.getResourceId(1, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException(
                    "The content attribute is required and must refer to a valid child.");
        }
        if (handleId == contentId) {
            throw new IllegalArgumentException(
                    "The content and handle attributes must refer to different children.");
        }

        // The int cast truncates dimensions to whole pixels, and absent ones default to 0.
        topOffset = (int) a.getDimension(2, 0);
        bottomOffset = (int) a.getDimension(3, 0);

        this.setOrientation(LinearLayout.VERTICAL);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public final void open() {
        if (!tracking) {
        	// message 4: open the drawer
        	drawerHandler.sendEmptyMessage(4);
        }
    }

    public final void close() {
        if (!tracking) {
        	// message 5: close the drawer
        	drawerHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(final MotionEvent event) {
        // While locked, trackball events are reported as consumed and never reach the children.
        return (locked) || super.dispatchTrackballEvent(event);
    }

    @Override
    protected final void onFinishInflate() {
        handleView = findViewById(handleId);
        if (handleView == null) {
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an existing child.");
        }
        final OnTouchListener touchListener = this.touchListener;
        // Only the handle gets the drag listener; touches on the content go to the content as
        // usual.
        handleView.setOnTouchListener(touchListener);
        contentView = findViewById(contentId);
        if (contentView == null) {
            throw new IllegalArgumentException(
                    "The content attribute is must refer to an existing child.");
        }
    }

    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        openTop = topOffset + 0;
        // Example: a measured height of 800 with a 60 px handle and a bottom offset of 20 gives
        // closedTop 720.
        closedTop = this.getMeasuredHeight() - handleView.getMeasuredHeight() - bottomOffset;
        // Sent on every measure pass while measured is still false.
        if (!measured) {
            // message 1: initial layout
            drawerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Declared below onFinishInflate, but as a field initializer it is set during construction, so
     * it already exists when onFinishInflate attaches it.
     */
    private final View.OnTouchListener touchListener = new DrawerTouchListener(this);

    public final void setOnDrawerListener(final OnDrawerListener listener) {
        drawerListener = listener;
    }

    public final void setOnDrawerScrollListener(final OnDrawerScrollListener listener) {
        scrollListener = listener;
    }

    public final void setScrollStep(final int step) {
        if (step > 0) {
            animationStep = step;
        }
    }

    public final void setUseGesture(final boolean useGesture) {
        this.useGesture = useGesture;
    }

}
