/*
 * A shelf cell that inflates one of two item layouts, chosen by a styled integer attribute, and
 * starts a drag of itself on long press. The long-press path registers its ShelfItemCallback with
 * the home controller under the id captured at construction. It clears backgrounds, hands the view
 * and its PackageTag to the DragController, then sets the shelf-type backgrounds again. The static
 * hidePackageName and showPackageName blank and restore the name text and icon group, and
 * showPackageName also clears the dragging flag. setDragController must be called before any long
 * press.
 */
package com.wellato.android.yocai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.AttrStyleable;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.core.HomeItemListener;
import com.wellato.android.yocai.ui.PackageTag;
import com.wellato.android.yocai.ui.ShelfAdapter;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yowa.drag.DragController;
import com.wellato.android.yowa.drag.DragListener;

public final class PackageView extends FrameLayout implements View.OnLongClickListener, DragListener 
{
    private DragController		 dragController = null;
    /**
     * 0 selects the package01 layout; any other value selects package02 and also restores a root
     * background after a drag starts.
     */
    private int                  shelfType      = 0;
    protected final	Paint        paint          = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the name text between hidePackageName and showPackageName; it is null otherwise.
     */
    CharSequence                 savedName      = null;
    final HomeItemListener       itemListener   = new ShelfItemCallback(this);
    
    public PackageView(Context context) 
    {
        this(context, null);
    }

    public PackageView(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }
    
    public PackageView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleable.PackageView, defStyle, 0);
        // Reads the first attribute of the styleable, defaulting to 0.
        this.shelfType = a.getInteger(0, 0);
        a.recycle();
        
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(this.shelfType == 0 ? 
                         R.layout.item_market_package01 : 
                         R.layout.item_market_package02, 
                         this, 
                         true);
        
        // The id is captured once here, so a later setId does not change the id used for
        // registration.
        itemListener.cellInfo.id = this.getId();
        setOnLongClickListener(this);
    }

    // Hides the name and icons, keeping the name text for restoring later
    static void hidePackageName(PackageView view)
    {
        TextView nameView = (TextView) view.findViewById(R.id.market_shelf_package_name);
        view.savedName = nameView.getText();
        nameView.setText(null);
        view.findViewById(R.id.market_shelf_package_icon_group).setVisibility(View.INVISIBLE);
    }

    // Ends the drag state and restores the saved name and the icons
    static void showPackageName(PackageView view)
    {
        view.itemListener.cellInfo.dragging = false;
        ((TextView) view.findViewById(R.id.market_shelf_package_name)).setText(view.savedName);
        view.savedName = null;
        view.findViewById(R.id.market_shelf_package_icon_group).setVisibility(View.VISIBLE);
    }

    public final void setDragController(DragController dragController) 
    {
        this.dragController = dragController;
    }
    
    @Override
    public final boolean onLongClick(View view) 
    {
        PackageTag p = (PackageTag) this.getTag();
        // A package whose checkbox is already checked only shows a toast; the long press is still
        // consumed and no drag starts.
        if (p.checkBox.isChecked())
        {
            ToastUtil.show(R.string.has_add2home); return true;
        }
        
        itemListener.cellInfo.dragging = true;
        ShelfAdapter.getHomeController().register(itemListener.cellInfo.id, itemListener);
        
        // Backgrounds are transparent only while startDrag runs and are set again right after it.
        findViewById(R.id.market_shelf_shade).setBackgroundResource(android.R.color.transparent);
        findViewById(R.id.market_shelf_package_name).setBackgroundResource(android.R.color.transparent);
        setBackgroundResource(android.R.color.transparent);
        
        dragController.startDrag(view, this, p, DragController.DRAG_ACTION);
        // Both branches set the same child backgrounds; they differ only in the root background.
        if (shelfType == 0)
        {
            findViewById(R.id.market_shelf_shade).setBackgroundResource(R.drawable.bg_market_shelf102);
            findViewById(R.id.market_shelf_package_name).setBackgroundResource(R.drawable.bg_market_shelf101);
            setBackgroundResource(android.R.color.transparent);
        }
        else
        {
            findViewById(R.id.market_shelf_shade).setBackgroundResource(R.drawable.bg_market_shelf102);
            findViewById(R.id.market_shelf_package_name).setBackgroundResource(R.drawable.bg_market_shelf101);
            setBackgroundResource(R.drawable.bg_market_shelf201);
        }
        return true;
    }
}
