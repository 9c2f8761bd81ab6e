/*
 * Inflates a shared icon-and-text child layout into this centered LinearLayout, fills the icon and
 * label from optional XML attributes, and lets subclasses swap them later through setImage and
 * setText.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.AttrStyleable;

public class ActionItem extends LinearLayout {

    protected ImageView icon = null;
    protected TextView text = null;

    public ActionItem(Context context) {
        super(context);
        this.initViews(context, null);
    }

    public ActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become this view's own and the
        // findViewById calls below can find them.
        li.inflate(R.layout.item_action_bar_child, this, true);

        this.icon = (ImageView) this.findViewById(R.id.item_action_bar_child_icon);
        this.text = (TextView) this.findViewById(R.id.item_action_bar_child_text);

        this.setGravity(Gravity.CENTER);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleable.ActionItem, 0, 0);
            // index 0: icon, index 1: text
            int iconRes = a.getResourceId(0, -1);
            int textRes = a.getResourceId(1, -1);
            // -1 is the missing-attribute default, so an unset icon or text keeps whatever the
            // inflated layout defines.
            if (iconRes != -1) {
                this.icon.setImageResource(iconRes);
            }
            if (textRes != -1) {
                this.text.setText(textRes);
            }
            // Returns the TypedArray to the framework pool; it must not be read after this.
            a.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setImage(int resid) {
        this.icon.setImageResource(resid);
    }

    public void setText(int resid) {
        this.text.setText(resid);
    }
}
