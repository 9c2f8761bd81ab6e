/*
 * A floating view added straight to the WindowManager and held as a single process-wide instance.
 * applySettings copies FloatSettings into the layout params object from MainApplication, scaling
 * width and height by screen density and recording the screen size. show adds the view only when
 * the "show_float_window" preference is on, at the position saved under wX/wY. hide removes it and
 * saves its current position. Touches feed a gesture detector and also drag the window so the grab
 * point stays under the finger. launchStartAct opens StartAct.
 */
package com.wellato.android.yocai.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.StartAct;

public final class WindowFloatView extends FrameLayout 
{
    /**
     * The constructor also assigns this, so creating a view directly replaces the instance
     * getInstance returns.
     */
    private static WindowFloatView  instance        = null;
    
    private FloatSettings           settings        = new FloatSettings();
    private WindowManager           windowManager   = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);          
    /**
     * Obtained from MainApplication and changed in place by applySettings, show and the drag
     * handling.
     */
    private WindowManager.LayoutParams layoutParams = ((MainApplication)getContext().getApplicationContext()).getFloatLayoutParams();
    private boolean                 attached        = false;
    private GestureDetector         gestureDetector = null;
    /**
     * Touch position inside the view at ACTION_DOWN; subtracting it from the raw screen position
     * gives the window's new x and y.
     */
    private float                   offsetX, offsetY;
    private float                   rawX, rawY;
    
    final Handler                   handler         = new FloatHandler(this);
    private final GestureDetector.SimpleOnGestureListener 
                                    gestureListener = new FloatGestureListener(this);
    
    public WindowFloatView(Context context) 
    {
        super(context);
        instance = this;
        applySettings();
        gestureDetector = new GestureDetector(context, gestureListener, new Handler());
    }
    
    public static final WindowFloatView getInstance(Context context) 
    {
        // The context is used only by the call that creates the instance; later calls ignore it.
        if (instance == null) 
        {
            synchronized(WindowFloatView.class) 
            {
                if (instance == null)
                {
                    instance = new WindowFloatView(context);
                }
            }
        }
        return instance;
    }

    private void updatePosition(int left, int top) 
    {
        layoutParams.x = left;
        layoutParams.y = top;
        this.refreshLayout();
    }

    private void applySettings() 
    {
        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        layoutParams.alpha   = settings.alpha;
        layoutParams.type    = settings.type;
        // Flags are OR-ed, so flags already present in the shared params stay set; the other
        // fields are overwritten.
        layoutParams.flags   |= settings.flags;
        layoutParams.gravity = settings.gravity;
        layoutParams.x       = settings.x;
        layoutParams.y       = settings.y;
        // Settings sizes are scaled by density, for example a width of 50 at density 2.0 becomes
        // 100 px.
        layoutParams.width   = (int) (settings.width * metrics.density);
        layoutParams.height  = (int) (settings.height * metrics.density);
        layoutParams.format  = settings.format;
        
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        int screenWidth  = windowManager.getDefaultDisplay().getWidth(); 
        settings.screenWidth  = screenWidth;
        settings.screenHeight = screenHeight;
        
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
        this.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    private void refreshLayout() 
    {
        // While detached, changes stay in layoutParams and take effect at the next show through
        // addView.
        if (this.attached)
        {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    protected final void launchStartAct() 
    {
        Context context = this.getContext();
        Intent  intent = new Intent(context, StartAct.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }
    
    public final void show() 
    {
        // show and hide both lock the window manager, so adding and removing cannot overlap.
        synchronized (this.windowManager) 
        {
            if (this.attached) return;
            
            if (!PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("show_float_window", false))
            {
                return; // 悬浮窗显示被取消
            }
            WindowManager.LayoutParams params = this.layoutParams;
            SharedPreferences sp = getContext().getSharedPreferences("INIT_DATA", 0);
            // A saved position overrides the settings; settings x and y are used until a first
            // hide saves one.
            params.x = sp.getInt("wX", settings.x);
            params.y = sp.getInt("wY", settings.y);
            this.windowManager.addView(this, params);
            
            this.attached = true;
        }
    }
    
    public final void hide() 
    {
        synchronized (this.windowManager) 
        {
            if (this.attached) 
            {
                this.windowManager.removeView(this);
                this.attached = false;
                Context context = getContext();
                SharedPreferences sp = context.getSharedPreferences("INIT_DATA", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("wX", this.layoutParams.x);
                editor.putInt("wY", this.layoutParams.y);
                // commit writes synchronously, so the position is stored before hide returns.
                editor.commit();
            }
        }
    }
    
    public final boolean isAttached() 
    {
        return this.attached;
    }
    
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) 
    {
        // The gesture detector sees every event first; the event is still dispatched to children
        // at the end.
        gestureDetector.onTouchEvent(event); // 手势监测
        
        rawX = event.getRawX();
        // Example: the finger at raw (300, 525) gives rawY 500; with a grab offset of (30, 40) the
        // window moves to x 270, y 460.
        rawY = event.getRawY() - 25;
        
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                offsetX = event.getX();
                offsetY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
        		updatePosition((int)(rawX - offsetX), (int)(rawY - offsetY));
        		break;
            case MotionEvent.ACTION_UP: 
        		updatePosition((int)(rawX - offsetX), (int)(rawY - offsetY));
        		// Offsets are reset so the next gesture starts from a fresh ACTION_DOWN.
        		offsetX = offsetY = 0;
        		break;
        }
        return super.dispatchTouchEvent(event);
    }
    
    public final void setSetting(FloatSettings settings) 
    {
        // Null is ignored. Fields are copied one by one; screenWidth and screenHeight are
        // recomputed by applySettings instead of copied. The result is pushed to the window only
        // while it is attached.
        if (settings != null) 
        {
            this.settings.type = settings.type;
            this.settings.flags = settings.flags;
            this.settings.gravity = settings.gravity;
            this.settings.x = settings.x;
            this.settings.y = settings.y;
            this.settings.width = settings.width;
            this.settings.height = settings.height;
            this.settings.alpha = settings.alpha;
            this.settings.format = settings.format;
            this.settings.extra = settings.extra;
            applySettings();
            refreshLayout();
        }
    }
}
