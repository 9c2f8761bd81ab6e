/*
 * Hosts the edit, delete and collect drop bars shown while a home item or package is dragged, and
 * animates the bar and an optional handle view in and out. showBar builds the four animations on
 * first use, fades the handle out while the bar slides in, and picks which child bars are visible
 * from the drag info. hideBar reverses this and fades the handle back in. The shown flag links the
 * two calls: hideBar does nothing unless a showBar call has set it.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yocai.home.core.HomeItemTagInfo;
import com.wellato.android.yocai.ui.PackageTag;

public final class ActionBar extends LinearLayout
{
    // animations
    Animation handleShowAnimation;
    Animation handleHideAnimation;
    AnimationSet showAnimation;
    AnimationSet hideAnimation;

    /**
     * Optional view faded opposite to the bar; when null, showBar and hideBar animate only the bar
     * itself.
     */
    View handle;

    /**
     * Starts false, so hideBar does nothing until showBar has run and built the animations it
     * starts.
     */
    boolean shown = false;

    public ActionBar(Context context)
    {
        super(context);
        this.bindViewId();
    }

    public ActionBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.bindViewId();
    }

    /**
     * Each known mode looks up all three child bars by id and sets each one VISIBLE or GONE, so
     * the layout must contain home_delete_bar, home_edit_bar and home_collect_bar. Any other mode
     * leaves the current visibilities untouched.
     */
    final void applyMode(int mode)
    {
        switch (mode)
        {
            // delete bar only
            case 8210:
                {
                    DeleteBar deleteBar = (DeleteBar) this.findViewById(R.id.home_delete_bar);
                    EditBar editBar = (EditBar) this.findViewById(R.id.home_edit_bar);
                    CollectBar collectBar = (CollectBar) this.findViewById(R.id.home_collect_bar);

                    deleteBar.setVisibility(View.VISIBLE);
                    editBar.setVisibility(View.GONE);
                    collectBar.setVisibility(View.GONE);
                }
                break;
            // edit and delete bars
            case 8212:
                {
                    EditBar editBar = (EditBar) this.findViewById(R.id.home_edit_bar);
                    DeleteBar deleteBar = (DeleteBar) this.findViewById(R.id.home_delete_bar);
                    CollectBar collectBar = (CollectBar) this.findViewById(R.id.home_collect_bar);

                    editBar.setVisibility(View.VISIBLE);
                    deleteBar.setVisibility(View.VISIBLE);
                    collectBar.setVisibility(View.GONE);
                }
                break;
            // collect bar only
            case 8211:
                {
                    CollectBar collectBar = (CollectBar) this.findViewById(R.id.home_collect_bar);
                    EditBar editBar = (EditBar) this.findViewById(R.id.home_edit_bar);
                    DeleteBar deleteBar = (DeleteBar) this.findViewById(R.id.home_delete_bar);

                    collectBar.setVisibility(View.VISIBLE);
                    editBar.setVisibility(View.GONE);
                    deleteBar.setVisibility(View.GONE);
                }
                break;
            // all bars
            case 8214:
                {
                    EditBar editBar = (EditBar) this.findViewById(R.id.home_edit_bar);
                    DeleteBar deleteBar = (DeleteBar) this.findViewById(R.id.home_delete_bar);
                    CollectBar collectBar = (CollectBar) this.findViewById(R.id.home_collect_bar);

                    editBar.setVisibility(View.VISIBLE);
                    deleteBar.setVisibility(View.VISIBLE);
                    collectBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears shown before animating, so a second call does nothing. The handle gets
     * handleShowAnimation, a 0-to-1 fade, which replaces the filled-after hide fade that showBar
     * left on it.
     */
    static void hideBar(ActionBar bar)
    {
        if (bar.shown)
        {
            bar.shown = false;
            bar.startAnimation(bar.hideAnimation);
            if (bar.handle != null)
            {
                bar.handle.startAnimation(bar.handleShowAnimation);
            }
            bar.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike hideBar it does not check shown, so a repeat call restarts the show animations. The
     * animations are created once per bar and reused, each lasting 200 ms.
     */
    static void showBar(ActionBar bar, Object dragInfo)
    {
        bar.shown = true;
        if (bar.showAnimation == null)
        {
            bar.showAnimation = new BarAnimationSet();
            AnimationSet set = bar.showAnimation;
            set.setInterpolator(new AccelerateInterpolator());
            set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
            // slide in from one bar height below
            set.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
                    Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F));
            set.setDuration(200L);
        }
        if (bar.handleShowAnimation == null)
        {
            bar.handleShowAnimation = new AlphaAnimation(0.0F, 1.0F);
            bar.handleShowAnimation.setDuration(200L);
        }
        if (bar.hideAnimation == null)
        {
            bar.hideAnimation = new BarAnimationSet();
            AnimationSet set = bar.hideAnimation;
            set.setInterpolator(new AccelerateInterpolator());
            set.addAnimation(new AlphaAnimation(1.0F, 0.0F));
            set.addAnimation(new BarHideAnimation());
            set.setDuration(200L);
        }
        if (bar.handleHideAnimation == null)
        {
            bar.handleHideAnimation = new AlphaAnimation(1.0F, 0.0F);
            // Fill-after keeps the handle fully transparent after the fade ends, until hideBar
            // starts the show fade on it.
            bar.handleHideAnimation.setFillAfter(true);
            bar.handleHideAnimation.setDuration(200L);
        }
        bar.startAnimation(bar.showAnimation);
        if (bar.handle != null)
        {
            bar.handle.startAnimation(bar.handleHideAnimation);
        }
        // A HomeItemTagInfo selects a mode and a delete-bar label from the item type. Types 0, 1
        // and 4 show only the delete bar labelled hide, which matches DeleteBar.onDrop calling
        // onHide for those types. Type 2 shows it labelled delete, and types 3 and 5 also show the
        // edit bar. Other types, a null item or other drag info leave the last applied mode in
        // place.
        if (dragInfo instanceof HomeItemTagInfo)
        {
            HomeItemTagInfo info = (HomeItemTagInfo) dragInfo;
            if (info != null && info.item != null)
            {
                DeleteBar deleteBar = (DeleteBar) bar.findViewById(R.id.home_delete_bar);
                switch (info.item.type)
                {
                    case 0:
                    case 1:
                    case 4:
                        bar.applyMode(8210);
                        deleteBar.setImage(R.drawable.ic_action_bar_hide);
                        deleteBar.setText(R.string.hide);
                        break;
                    case 2:
                        bar.applyMode(8210);
                        deleteBar.setImage(R.drawable.ic_action_bar_delete);
                        deleteBar.setText(R.string.delete);
                        break;
                    case 3:
                    case 5:
                        bar.applyMode(8212);
                        deleteBar.setImage(R.drawable.ic_action_bar_delete);
                        deleteBar.setText(R.string.delete);
                        break;
                    default:
                        break;
                }
            }
        }
        else if (dragInfo instanceof PackageTag)
        {
            // Package drags show the collect bar alone.
            bar.applyMode(8211);
        }
        bar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs in the constructors after the field initializers, so helper already exists. With an
     * AttributeSet the inflated android:id is available here, while the Context-only constructor
     * records View.NO_ID.
     */
    private void bindViewId()
    {
        this.helper.cellInfo.id = this.getId();
    }

    /**
     * Listener handed out through getHelper; its cellInfo.id carries this view's id.
     */
    private final HomeItemListener helper = new ActionBarListener(this);

    public final HomeItemListener getHelper()
    {
        return this.helper;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }

    public final void setHandle(View handle)
    {
        this.handle = handle;
    }
}
