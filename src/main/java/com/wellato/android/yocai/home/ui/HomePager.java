/*
 * A ViewPager for home pages that can draw its pages with a cube-like 3D turn and feeds touches to
 * a gesture detector. When both EffectSettings.cubeEffect and the cube flag are on, it keeps up to
 * 15 pages alive offscreen. It then draws each visible child itself, turning it about its vertical
 * edge by an angle derived from the scroll offset. Every touch goes to the gesture handler before
 * normal pager handling, and scroll changes are reported to an optional listener.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellato.android.yocai.common.EffectSettings;

/**
 * 首页切换类
 * 
 */
public class HomePager extends ViewPager {

    public static boolean flatMode = false;

    public static boolean fadeEnabled = false;

    public static boolean rotationEnabled = true;

    private OnHomePagerScrollListener scrollListener = null;

    OnHomePagerGestureListener gestureListener = null;

    private GestureDetector gestureDetector = null;

    private Camera camera;

    private Matrix matrix;

    /**
     * Degrees of turn for one full page width of scroll.
     */
    private float maxRotation = 90.0f;

    private boolean cubeEnabled = true;

    private boolean gestureEnabled = true;

    public HomePager(Context context) {
        super(context);

        initialize(context);
    }

    public HomePager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    private void initialize(Context context) {
        if (EffectSettings.cubeEffect && cubeEnabled) {
            // Neighboring pages must stay attached so they can be drawn mid-turn; this limit is
            // set only at construction.
            setOffscreenPageLimit(15);
        }

        gestureDetector = new GestureDetector(context, new HomePagerGestureHandler(this));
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
            for (int i = 0; i < count; i++) {
                // Pages are taken to lie side by side from x 0, each one view width wide.
                final int left = i * screenWidth;
                // Only pages overlapping the visible range, widened by one page, are drawn.
                if (left <= screenCenter + screenWidth && left + screenWidth >= screenCenter) {
                    final View childView = getChildAt(i);
                    // Example: with width 1000 and scrollX 500, page 0 turns 45 degrees and page 1
                    // turns -45.
                    float rotation = (getScrollX() * (maxRotation / this.getMeasuredWidth()) - i
                                                                                                   * maxRotation);
                    // Pages turned past a right angle face away and are skipped.
                    if (!(rotation > 90.0f) && !(rotation < -90.0f)) {
                        // The pivot is the edge shared with the neighboring page: the right edge
                        // for a page left of the scroll position, the left edge otherwise.
                        final float pointx = (left < screenCenter ? left + screenWidth : left);
                        final float pointy = getHeight() / 2;
                        final Camera camera = this.camera;
                        final Matrix matrix = this.matrix;

                        // Canvas and camera are saved and restored around each child so one page's
                        // transform does not carry into the next.
                        canvas.save();
                        camera.save();
                        camera.rotateY(-rotation);
                        camera.getMatrix(matrix);
                        camera.restore();

                        // Moving the pivot to the origin before the turn and back after makes the
                        // Y rotation pivot on that edge at mid-height.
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
            // The detector sees every event, but its result does not change dispatch; the pager
            // still handles the event normally.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (this.scrollListener != null) {
            this.scrollListener.onScrollChanged(this);
        }
    }

    public void setOnGestureListener(final OnHomePagerGestureListener listener) {
        this.gestureListener = listener;
    }

    public void setOnScrollChangedListener(final OnHomePagerScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setUseGesture(final boolean enable) {
        this.gestureEnabled = enable;
    }
}
