/*
 * Lets the user reorder list rows by dragging a row's icon. On ACTION_DOWN inside the icon's
 * horizontal bounds, onInterceptTouchEvent captures the row's name view as a bitmap and shows it
 * in a floating, untouchable window. handleDragTouch then moves that window with the finger, works
 * out a target position from the row under a probe point, and resizes rows to open a gap there. On
 * up or cancel, it reports source and target to the DropListener and restores every row. Dragging
 * needs a DropListener, and a DragListener, when set, replaces handleDragTouch for all touches.
 */
package com.wellato.android.yocai.cj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.SortItem;

/**
 * 可拖动排序的列表
 */
public class DragableListView extends ListView {
    private final int touchSlop;
    private DropListener dropListener;
    private ImageView dragView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * Distance from the touched row's top to the finger. It is kept for the whole drag so the
     * floating image stays at the same spot under the finger.
     */
    private int touchOffset;
    /**
     * Difference between the raw y and the view-local y at the down event. Adding it turns list
     * coordinates into screen coordinates for the overlay window.
     */
    private int screenOffsetY;
    private int targetPosition;        //要拉动到目标索引的item;
    private int sourcePosition;        //要拖动的item的索引;
    private DragListener dragListener;
    private Rect hitRect; 
    private int defaultBackground; 
    /**
     * Pixels subtracted from the image top when probing which row lies under the drag, so the
     * probe sits 32 px above the image.
     */
    private int hitOffset;
    private Bitmap dragBitmap;
    
    private int viewHeight; 
    private int scrollUpperLimit;      //向上移动拉动项进入上面可见区域的像素阈值;
    private int scrollLowerLimit;      //向下移动拉动项进入下面可见区域的像素阈值; 
    
    /**
     * Public flags that pick the drag image's tint on each move. Red wins over blue and blue over
     * yellow; with none set, the transparent default is used.
     */
    public boolean hasRedTint;
    public boolean hasBlueTint;
    public boolean hasYellowTint;
    
    /**
     * Fixed pixel heights, not scaled by density. Every row is set to 64 during and after a drag,
     * and the insertion gap to 128.
     */
    private int normalItemHeight;     // 普通项的高度
    private int gapItemHeight;        // 拖动目标位置的占位高度
    
    public DragableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        hitRect = new Rect(); 
        defaultBackground = 0x00000000;
        hitOffset = 32;
        normalItemHeight = 64; 
        gapItemHeight = 128;
        
        hasRedTint = false;
        hasBlueTint = false;
        hasYellowTint = false;
 
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener l) {
        this.dropListener = l;
    }
    
    public void setListener(DragListener l){
        this.dragListener = l;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A drag is prepared only when a DropListener is set; otherwise touches go straight to
        // ListView.
        if (dropListener != null) {
            final int action = event.getAction();
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
            	int pointToPosition = pointToPosition(x, y);
            	// A value of -1 means no row lies under the finger, so nothing is prepared.
            	if(pointToPosition != -1){
                	// Child indexes count from the first visible row, so the adapter position is
                	// shifted by getFirstVisiblePosition.
                	ViewGroup parentView = (ViewGroup) getChildAt(pointToPosition - getFirstVisiblePosition());
                	SortItem characterVO = (SortItem) getAdapter().getItem(pointToPosition);
                    touchOffset = y - parentView.getTop(); 
                    screenOffsetY = ((int) event.getRawY()) - y;
                    
                    View dragger = parentView.findViewById(R.id.iconimg);
                    Rect hitRect = this.hitRect;
                    hitRect.left = dragger.getLeft();
                    hitRect.right = dragger.getRight();
                    hitRect.top = dragger.getTop();
                    hitRect.bottom = dragger.getBottom();
                    // Only x is compared against the icon's bounds, so a touch anywhere in the
                    // icon's column of the row starts a drag.
                    if (hitRect.left < x && x < hitRect.right) {
                    	TextView tv = (TextView) parentView.findViewById(R.id.name);
                		// The name view is briefly given the item's SortItem name and captured
                		// from its drawing cache. The original text is restored before returning,
                		// so only the floating image shows the item name.
                		String originName = tv.getText().toString();
                		tv.setText(characterVO.name);
                		tv.setDrawingCacheEnabled(true);
                		Bitmap bm = Bitmap.createBitmap(tv.getDrawingCache());
                		
                        // Any overlay left from an earlier drag is removed before a new one is
                        // added.
                        clearDragView();                      
                        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
                        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
                        windowParams.x = 0;
                        // Equals the row top in screen coordinates: y - touchOffset is the row top
                        // in the list, and screenOffsetY moves it onto the screen.
                        windowParams.y = y - touchOffset + screenOffsetY;              
                        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        // Not focusable and not touchable, so the overlay never takes touches away
                        // from the list underneath.
                        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                        windowParams.format = PixelFormat.TRANSLUCENT;
                        windowParams.windowAnimations = 0;
                        this.windowParams = windowParams;
                        ImageView v = new ImageView(getContext());
                        v.setBackgroundColor(defaultBackground);
                        v.setImageBitmap(bm);    
                        this.dragBitmap = bm;
                        windowManager = (WindowManager) getContext().getSystemService("window");
                        windowManager.addView(v, windowParams);
                        this.dragView = v;
                        // Source and target both start at the touched position; only the target
                        // moves during the drag.
                        targetPosition = pointToPosition;
                        sourcePosition = targetPosition;
                        
                        viewHeight = getHeight();
                        int touchSlop = this.touchSlop;
                        // Example: with a height of 900, y of 100 and slop of 16, scrollUpperLimit
                        // = min(84, 300) = 84 and scrollLowerLimit = max(116, 600) = 600.
                        scrollUpperLimit = Math.min(y - touchSlop, viewHeight / 3);
                        scrollLowerLimit = Math.max(y + touchSlop, viewHeight * 2 / 3);
                        tv.setText(originName);
                        // Returning false does not intercept the event, while dragView stays set
                        // so handleDragTouch can drive the drag.
                        return false;
                	}
                    dragger = parentView.findViewById(R.id.delete);
                    Rect hitRect1 = this.hitRect;
                    hitRect1.left = dragger.getLeft();
                    hitRect1.right = dragger.getRight();
                    hitRect1.top = dragger.getTop();
                    hitRect1.bottom = dragger.getBottom();
                    // A touch on the delete button is left to the row's own controls.
                    if (hitRect1.left < x && x < hitRect1.right) {
                        // 点击删除按钮时不拦截事件
                        return false;
                    } 
                    // A touch outside both controls clears dragView, so handleDragTouch falls back
                    // to normal ListView handling.
                    dragView = null;
            	}   	
                break;
            } 
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A DragListener, when set, takes over every touch event, and the built-in drag logic is
        // skipped.
        return dragListener == null ? handleDragTouch(event) 
                : dragListener.handleTouch(event);
    }
    
  
    public final boolean handleDragTouch(MotionEvent event) {
        // Without a listener or a prepared overlay, the list scrolls and clicks as a plain
        // ListView.
        if (dropListener == null || dragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            WindowManager.LayoutParams windowParams = this.windowParams;
             
            windowParams.alpha = 1.0f;
            windowParams.y = y - touchOffset + screenOffsetY;
            // x follows the finger directly, so the image moves sideways, while y keeps the
            // original offset within the row.
            windowParams.x = x;
            
            if (hasRedTint) {
                dragView.setBackgroundColor(0x55FF0000);   //红色背景色
            } 
            else if (hasBlueTint) {
                dragView.setBackgroundColor(0x550000FF);   //蓝色背景色
            } 
            else if (hasYellowTint) {
                dragView.setBackgroundColor(0x55FFFF00);   //黄色背景色
            } 
            else {
                dragView.setBackgroundColor(defaultBackground);
            }

            windowManager.updateViewLayout(dragView, windowParams);
            
            final int position = y - touchOffset - hitOffset;  //偏移位置
            final int top = position;
            int ty = -1;
           
            Rect hitRect = this.hitRect;
            // Children are scanned from the bottom up. The first whose bounds contain the probe at
            // x 0 gives ty as an adapter position.
            for (int i = getChildCount() - 1; i >= 0; --i) {
                getChildAt(i).getHitRect(hitRect);
                if (hitRect.contains(0, top)) {                   
                    ty = i + getFirstVisiblePosition();                   
                    break;
                }
            }
            if (ty >= 0) {
                // A hit at or above the source moves the target one down: for source 5, a probe in
                // row 3 gives ty 4. Rows below the source are used as they are.
                if (ty <= sourcePosition) {             
                    ty ++;
                }
            } 
            else if (top < 0) {
                ty = 0;
            }
             
            // Rows are resized on the down event, and after that only when the target changes.
            if (ty >= 0 
                    && (event.getAction() == MotionEvent.ACTION_DOWN || ty != targetPosition)) {                     
                targetPosition = ty;                                     
                int item = targetPosition - getFirstVisiblePosition();
                
                // Converts the target to a child index, one further when the target is below the
                // source.
                if (targetPosition > sourcePosition) {           //将拉动项后面的所有项往下方移动
                    item++;
                }
    
                View src = getChildAt(sourcePosition - getFirstVisiblePosition());
                for (int i = 0;; ++i) {
                    View v = getChildAt(i);
                    if (v == null) {
                        break;
                    }
                    int height = normalItemHeight;
                    int visibility = View.VISIBLE;
                    if (v.equals(src)) {
                        // While the target is still the source, the source row keeps its space but
                        // is invisible. Once it moves, the row shrinks to 1 px.
                        if (targetPosition == sourcePosition) {   // 隐藏拖动起点
                            visibility = View.INVISIBLE;
                        } 
                        else {
                            height = 1;                            // 折叠起点
                        }
                    } 
                    else if (i == item 
                            && targetPosition < getCount() - 1) {       // 展开目标位置, 插入占位
                        height = gapItemHeight;
                    }
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = height;
                    v.setLayoutParams(params);
                    v.setVisibility(visibility);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            
            hitRect = this.hitRect;
            
            DropListener dropListener = this.dropListener;
               
            dragView.getDrawingRect(hitRect);
            // The overlay is removed before the listener is told of the drop.
            clearDragView();
            if (dropListener != null && targetPosition >= 0) {
                // A target inside the list is reported only if it differs from the source. A
                // target equal to getCount is reported as the last index, getCount - 1.
                if (targetPosition < getCount()) {
                    if (sourcePosition != targetPosition) {
                        dropListener.onDrop(sourcePosition, targetPosition);
                    }
                } 
                else if (targetPosition == getCount()) {
                    dropListener.onDrop(sourcePosition, targetPosition - 1);
                }
            }
            // Every row goes back to the normal height and visibility. When the children run out,
            // layoutChildren is called once for that index, and the loop ends only if no child
            // appears there.
            for (int i = 0;; ++i) {
                View v = getChildAt(i);
                if (v == null) {
                    layoutChildren();
                    v = getChildAt(i);
                    if (v == null) {
                        break;
                    }
                }
                 
                int height = normalItemHeight;
                int visibility = View.VISIBLE;
                ViewGroup.LayoutParams params = v.getLayoutParams();
                params.height = height;
                v.setLayoutParams(params);
                v.setVisibility(visibility);
            }
            break;
        }
        // Touches are consumed for the whole drag, including up and cancel.
        return true;
    }
    
    /**
     * Removes the overlay window and detaches the image from the view before recycling the bitmap,
     * so the view no longer holds a recycled bitmap.
     */
    private void clearDragView() {    	
        if (dragView != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }
}
