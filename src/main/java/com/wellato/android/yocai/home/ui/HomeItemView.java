package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.home.Theme;
import com.wellato.android.yocai.home.core.HomeCellListener;
import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yocai.home.core.HomeItemTagInfo;
import com.wellato.android.yocai.home.core.HomeLayoutManager;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.core.HomeThemeHelper;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home.util.MarketStatusProvider;
import com.wellato.android.yocai.home.util.ResourceLookup;
import com.wellato.android.yocai.ui.image.ImageLoader;
import com.wellato.android.yocai.ui.common.ImageLoader3;
import com.wellato.android.yocai.ui.widget.DoubleImageView;
import com.wellato.android.yowa.drag.DragController;
import com.wellato.android.yowa.drag.DragListener;

/**
 * 首页项
 */
public final class HomeItemView extends FrameLayout implements View.OnLongClickListener, DragListener {

    /**
     * When true, every long press returns false and no drag starts; being static, it applies to
     * all item views at once.
     */
    public static boolean longClickDisabled = false;

    /**
     * When true, items of type 0, 1 or 4 refuse a long press with a toast; shared by all item
     * views.
     */
    public static boolean operationLocked = false;

    /**
     * Set through setDragController; onLongClick, onDragStarted and onDragEnded call it directly.
     */
    DragController dragController = null;

    private TextView titleView = null;

    private DoubleImageView iconView = null;

    private TextView countView = null;

    /**
     * Holds the cell info (container id and dragging flag) handed to the cell listener when a drag
     * begins; containerId is refreshed on every layout pass.
     */
    final HomeItemListener dragCallback = new HomeItemDragCallback(this);

    public HomeItemView(Context context) {
        super(context);

        initViews();
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    // Hides the view and marks its item as dragging when a drag starts
    static void onDragStarted(HomeItemView view) {
        view.setVisibility(View.INVISIBLE);
        view.dragCallback.cellInfo.dragging = true;
        final HomeItemTagInfo tagInfo = (HomeItemTagInfo) view.getTag();
        if (tagInfo.item != null) {
            tagInfo.item.dragging = true;
            HomeManager.getInstance().onItemDragStart(tagInfo.item.id);
            // Types 0, 1 and 4 are handled as system items, so only they switch the controller's
            // system-item drag mode, using the theme helper's current setting.
            if (tagInfo.item.type == 0 || tagInfo.item.type == 1 || tagInfo.item.type == 4) {
                view.dragController.setSystemItemDrag(HomeThemeHelper.isSystemItemDrag());
            }
        }
        // The tag info was changed in place; it is set back so the view keeps the same object.
        view.setTag(tagInfo);
    }

    // Shows the view again and rebinds the original cell if the item was not dropped elsewhere
    static void onDragEnded(HomeItemView view, DragListener target, Object info) {
        view.setVisibility(View.VISIBLE);
        view.dragCallback.cellInfo.dragging = false;
        // info is the drag payload, the HomeItemTagInfo that onLongClick passed to startDrag.
        final HomeItemTagInfo tagInfo = (HomeItemTagInfo) info;
        // If the item was not dropped elsewhere, it is rebound into the cell it came from, found
        // by its page and cellId.
        if (!tagInfo.dropped && tagInfo.item != null) {
            View pageView = HomeLayoutManager.getInstance().getPageView(tagInfo.item.page);
            if (pageView != null) {
                HomeItemCell cell = (HomeItemCell) pageView.findViewById(tagInfo.cellId);
                HomeItemView itemView;
                // An empty cell uses the drop target as the view to rebind; otherwise the view
                // already in the cell's first child is reused.
                if (cell.getChildCount() == 0) {
                    itemView = (HomeItemView) target;
                } else {
                    itemView = (HomeItemView) cell.getChildAt(0);
                }
                if (itemView != null) {
                    itemView.bindItem(tagInfo.item);
                    // Type 5 items show a count, so it is read again from HomeManager after
                    // rebinding.
                    if (tagInfo.item != null && tagInfo.item.type == 5) {
                        itemView.refreshCount();
                    }
                    itemView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (tagInfo.item != null) {
            tagInfo.item.dragging = false;
            HomeManager.getInstance().onItemDragEnd(tagInfo.item.id);
            // Mirrors onDragStarted: only the types that turned system-item drag on turn it off
            // again.
            if (tagInfo.item.type == 0 || tagInfo.item.type == 1 || tagInfo.item.type == 4) {
                view.dragController.setSystemItemDrag(false);
            }
        }
        view.setTag(tagInfo);
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout id comes from the theme helper, so every themed item layout must contain the
        // three child ids looked up below.
        inflater.inflate(HomeThemeHelper.getItemLayout(), this, true);

        titleView = (TextView) findViewById(R.id.home_item_text);
        iconView = (DoubleImageView) findViewById(R.id.home_item_icon);
        countView = (TextView) findViewById(R.id.home_item_count);

        // The title starts hidden, and setText never changes its visibility.
        titleView.setVisibility(View.GONE);

        // The view fills its parent cell and is centered in it.
        final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);

        setClickable(true);
        setOnLongClickListener(this);

        // Every item view gets this same id.
        setId(R.id.home_item);
    }

    /**
     * Sets the count text color from the market theme: white for ALPHA and DARK, black for LIGHT;
     * any other theme leaves the current color.
     */
    private void updateCountColor() {
        Theme theme = MarketStatusProvider.getTheme(getContext());
        switch (theme) {
        case ALPHA:
        case DARK:
            countView.setTextColor(Color.WHITE);
            break;
        case LIGHT:
            countView.setTextColor(Color.BLACK);
            break;
        default:
            break;
        }
    }

    /**
     * Reads the item id from the tag, so the tag and its item must be set; a count of 3 displays
     * as "(3)".
     */
    public final void refreshCount() {
        final HomeItemTagInfo tagInfo = (HomeItemTagInfo) getTag();
        setCount(String.format("(%d)", HomeManager.getInstance().getItemCount(tagInfo.item.id)));
    }

    /**
     * Every view is reset first so no text, count, image or background from a previously bound
     * item remains.
     */
    public final void bindItem(final HomeItem item) {
        // First clear views
        iconView.clearBackgrounds();
        iconView.clearImages();
        setText(null);
        setCount(null);

        HomeItem actItem;
        // While no default home is set, the set-default-home entry shows its alternate item's
        // title and icon if it has one; the background still comes from the original item.
        if (!HomeLayoutManager.defaultHomeSet && TextUtils.equals(item.id, "#package:set_default_home")) {
            actItem = item.alternate != null ? item.alternate : item;
        } else {
            actItem = item;
        }

        if (!TextUtils.isEmpty(actItem.title)) {
            if (actItem.title.startsWith("res://")) {
                int resId = -1;
                try {
                    resId = ResourceLookup.getResourceId(R.string.class, actItem.title.replace("res://", ""));
                } catch (SecurityException e) {
                } catch (IllegalArgumentException e) {
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                }
                if (resId != -1) {
                    setText(resId);
                }
            } else {
                setText(actItem.title);
            }
        }

        if (!TextUtils.isEmpty(item.background) && item.background.startsWith("res://")) {
            int resId = android.R.color.transparent;
            try {
                resId = ResourceLookup.getResourceId(R.drawable.class, item.background.replace("res://", ""));
            } catch (SecurityException e) {
            } catch (IllegalArgumentException e) {
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }

            // When the theme supplies its own item background, it replaces the per-item icon
            // background.
            if (HomeThemeHelper.useItemBackground()) {
                setBackgroundResource(HomeThemeHelper.getItemBackground());
                iconView.clearBackgrounds();
            } else {
                // Types 2 and 3 get the icon background with checkbox false; every other type gets
                // true.
                if (item.type != 3 && item.type != 2) {
                    setIconBackgroundResource(resId, true);
                } else {
                    setIconBackgroundResource(resId, false);
                }

                setBackgroundResource(android.R.color.transparent);
            }
        }

        if (!TextUtils.isEmpty(actItem.icon)) {
            // The themed variant of the icon name is tried first; if that lookup fails, the themed
            // generic package icon is used.
            if (actItem.icon.startsWith("res://")) {
                int resId = android.R.color.transparent;
                try {
                    resId = ResourceLookup.getResourceId(R.drawable.class,
                        MarketStatusProvider.getThemedName(actItem.icon.replace("res://", "")));
                } catch (SecurityException e) {
                } catch (IllegalArgumentException e) {
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                }
                // transparent is the marker for a failed first lookup.
                if (resId == android.R.color.transparent) {
                    try {
                        resId = ResourceLookup.getResourceId(R.drawable.class,
                            MarketStatusProvider.getThemedName("ic_market_package"));
                    } catch (SecurityException e) {
                    } catch (IllegalArgumentException e) {
                    } catch (NoSuchFieldException e) {
                    } catch (IllegalAccessException e) {
                    }
                }
                setImageResource(resId);
            } else {
                // A default icon shows at once; the loader receives the path and the first image
                // view wrapped in ImageLoader3, and a drawable it returns right away replaces the
                // default.
                setImageResource(R.drawable.ic_package_default_normal);

                final String drawablePath = "static/pkgs/" + actItem.icon;
                Drawable drawable = ImageLoader.getInstance().load(
                    new ImageLoader3(iconView.getFirstImageView(), drawablePath), drawablePath);
                if (null != drawable) {
                    iconView.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Clears only the icon images; backgrounds stay.
     */
    public final void hideIcon() {
        iconView.clearImages();
    }

    /**
     * Clears only the icon backgrounds; images stay.
     */
    public final void showIcon() {
        iconView.clearBackgrounds();
    }

    /**
     * Stores the parent's id as the container id on each layout, so the cell info always names the
     * cell the view now sits in; the parent must be a View.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Assign new container id
        View parent = (View) getParent();
        dragCallback.cellInfo.containerId = parent.getId();
    }

    /**
     * Returns true only when a drag starts; locked system items and the "#package:app_add" entry
     * are refused with a toast.
     */
    @Override
    public final boolean onLongClick(View view) {
        if (longClickDisabled) {
            return false;
        } else {
            final HomeItemTagInfo tagInfo = (HomeItemTagInfo) getTag();
            if (operationLocked
                && (tagInfo.item.type == 0 || tagInfo.item.type == 1 || tagInfo.item.type == 4)) {
                ToastUtil.show(R.string.can_not_operate_system_homeitem);
                return false;
            } else if (tagInfo.item.type == 0 && TextUtils.equals(tagInfo.item.id, "#package:app_add")) {
                ToastUtil.show(R.string.can_not_operate_system_add);
                return false;
            } else {

                HomeCellListener cellListener = HomeLayoutManager.getInstance().getCellListener();
                // The cell listener is told before the drag starts, with the dragging flag already
                // set.
                dragCallback.cellInfo.dragging = true;
                cellListener.onCellDragStart(dragCallback.cellInfo, dragCallback);

                dragController.startDrag(view, this, tagInfo, DragController.DRAG_MODE_DEFAULT);
                return true;
            }
        }
    }

    /**
     * TextView.setText(int) treats count as a string resource id, not as a number to print.
     */
    public final void setCount(int count) {
        countView.setText(count);
        updateCountColor();
    }

    public final void setCount(String text) {
        countView.setText(text);
        updateCountColor();
    }

    public final void setDragController(DragController controller) {
        dragController = controller;
    }

    public final void setIconBackgroundBitmap(Bitmap bm) {
        iconView.setBackgroundBitmap(bm);
    }

    public final void setIconBackgroundDrawable(Drawable background) {
        iconView.setBackgroundDrawable(background);
    }

    public final void setIconBackgroundDrawable(Drawable d, boolean checkbox) {
        iconView.setBackgroundDrawable(d, checkbox);
    }

    public final void setIconBackgroundResource(int resid) {
        iconView.setBackgroundResource(resid);
    }

    public final void setIconBackgroundResource(int resid, boolean checkbox) {
        iconView.setBackgroundResource(resid, checkbox);
    }

    public final void setImageBitmap(Bitmap bm) {
        iconView.setImageBitmap(bm);
    }

    public final void setImageDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public final void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * i is a string resource id; the count color is refreshed too.
     */
    public final void setText(int i) {
        titleView.setText(i);
        updateCountColor();
    }

    public final void setText(String text) {
        titleView.setText(text);
        updateCountColor();
    }

    /**
     * Changes only the title color; the count color stays driven by the theme.
     */
    public final void setTextColor(int color) {
        titleView.setTextColor(color);
    }

}
