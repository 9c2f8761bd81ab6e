/*
 * A ScrollView carrying the same cube-style drawing and gesture feed as the home pager, without
 * any offscreen page limit. With EffectSettings.cubeEffect and the cube flag on, it draws children
 * itself, placing child i at i times the view width. Each child is turned about a vertical edge by
 * an angle taken from the horizontal scroll offset getScrollX. Every touch also goes to a gesture
 * detector backed by ScrollViewGestureHandler, and listeners are stored through the setters.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.wellato.android.yocai.common.EffectSettings;

public class ScrollViewPager extends ScrollView {

    public static boolean flatMode = false;

    public static boolean fadeEnabled = false;

    public static boolean rotationEnabled = true;

    private OnScrollViewChangedListener scrollViewListener = null;

    OnScrollViewGestureListener gestureListener = null;

    private GestureDetector gestureDetector = null;

    private Camera camera;

    private Matrix matrix;

    /**
     * Degrees of turn per view width of horizontal scroll.
     */
    private float maxRotation = 90.0f;

    private boolean cubeEnabled = true;

    private boolean gestureEnabled = true;

    public ScrollViewPager(Context context) {
        super(context);

        initialize(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    private void initialize(Context context) {
        gestureDetector = new GestureDetector(context, new ScrollViewGestureHandler(this));
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (EffectSettings.cubeEffect && cubeEnabled) {
            final long drawingTime = this.getDrawingTime();
            final int count = getChildCount();
            final int screenWidth = getWidth();
            final int screenCenter = getScrollX();
            // Children are handled by index, each given a slot one view width wide.
            for (int i = 0; i < count; i++) {
                final int left = i * screenWidth;
                // Skips children lying wholly outside the visible range widened by one width.
                if (left <= screenCenter + screenWidth && left + screenWidth >= screenCenter) {
                    final View childView = getChildAt(i);
                    // Example: with width 800 and scrollX 200, child 0 turns 22.5 degrees and
                    // child 1 turns -67.5.
                    float rotation = (getScrollX() * (maxRotation / this.getMeasuredWidth()) - i
                                                                                                   * maxRotation);
                    // Angles beyond plus or minus 90 degrees are not drawn.
                    if (!(rotation > 90.0f) && !(rotation < -90.0f)) {
                        // Turns about the edge nearer the scroll position: the right edge when the
                        // child starts left of it.
                        final float pointx = (left < screenCenter ? left + screenWidth : left);
                        final float pointy = getHeight() / 2;
                        final Camera camera = this.camera;
                        final Matrix matrix = this.matrix;

                        // Each child's transform is isolated by saving and restoring the canvas
                        // and camera.
                        canvas.save();
                        camera.save();
                        camera.rotateY(-rotation);
                        camera.getMatrix(matrix);
                        camera.restore();

                        // Wrapping the rotation in these translations moves the pivot from the
                        // origin to the edge at mid-height.
                        matrix.preTranslate(-pointx, -pointy);
                        matrix.postTranslate(pointx, pointy);

                        canvas.concat(matrix);

                        drawChild(canvas, childView, drawingTime);

                        canvas.restore();
                    }
                }
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureEnabled) {
            // Gesture detection runs alongside, never in place of, normal scroll handling.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollViewListener != null) {
            final OnScrollViewChangedListener listener = scrollViewListener;
        }
    }

    public void setOnGestureListener(final OnScrollViewGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setOnScrollViewChangedListener(final OnScrollViewChangedListener listener) {
        this.scrollViewListener = listener;
    }

    public void setUseGesture(final boolean enable) {
        this.gestureEnabled = enable;
    }
}
