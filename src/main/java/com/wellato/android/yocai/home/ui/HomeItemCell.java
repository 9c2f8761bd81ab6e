/*
 * A grid cell that holds at most one HomeItemView and resolves drops onto it. Its tag, a
 * HomeItemTag, records the cell's id, index, position, current item and view, while each dragged
 * view carries a HomeItemTagInfo whose inFolder flag selects one of two paths. On either path, a
 * drop onto an empty cell moves the item in, a non-folder dropped onto a folder is filed into that
 * folder, and locked system items refuse with a toast. Cell-to-cell drops onto another item swap
 * the two, while folder drops there only show a toast. Changes are saved through HomeManager after
 * the views and tags are updated.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home.core.HomeItemTag;
import com.wellato.android.yocai.home.core.HomeItemTagInfo;
import com.wellato.android.yocai.home.core.HomeThemeHelper;
import com.wellato.android.yocai.home.core.HomeFolderAdapter;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.core.HomeLayoutManager;
import com.wellato.android.yowa.drag.DragView;
import com.wellato.android.yowa.drag.DragListener;
import com.wellato.android.yowa.drag.DropTarget;

public final class HomeItemCell extends FrameLayout implements DropTarget {

    /**
     * Set by onDragEnter, cleared by onDragExit and returned by acceptDrop, so a cell accepts a
     * drop only while a drag is over it; it starts true.
     */
    private boolean dragEnabled = true;

    public HomeItemCell(Context context) {
        super(context);
    }

    public HomeItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeItemCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onDragEnter(DragView view) {
        this.dragEnabled = true;
        if (HomeThemeHelper.isActive() == false) {
            getChildCount();
        }
    }

    @Override
    public final void onDrop(DragListener v, Object dragInfo) {
        // The casts need HomeItemTagInfo drag info and a HomeItemView source; both branches then
        // stop when this cell has no tag or the drag carries no item.
        HomeItemTagInfo info = (HomeItemTagInfo) dragInfo;
        HomeItemView dragView = (HomeItemView) v;
        HomeItemTag tag = (HomeItemTag) this.getTag();

        Context context = this.getContext();

        if (info.inFolder) {
            if (dragInfo == null) {
                return;
            } else if (tag == null || info.item == null) {
                return;
            }
            if (getChildCount() == 0) {
                // move the DragSource HomeItem to target
                removeAllViews();
                AbsListView absListView = null;
                // The dragged view sits either directly in the folder's list view or in a
                // FrameLayout inside it; the owning list's HomeFolderAdapter drops the item from
                // the folder.
                ViewParent viewParent = dragView.getParent();
                if (viewParent instanceof AbsListView) {
                    absListView = (AbsListView) viewParent;
                } else if (viewParent instanceof FrameLayout) {
                    ViewParent vp = viewParent.getParent();
                    if (vp instanceof AbsListView) {
                        absListView = (AbsListView) vp;
                    }
                }
                if (absListView != null) {
                    HomeFolderAdapter adapter = (HomeFolderAdapter) absListView.getAdapter();
                    adapter.removeItem(info.item);
                }

                // A new view is built and wired to the shared drag controller and click handler
                // instead of reusing dragView, since dragView still has a parent in the folder
                // list and a view with a parent cannot be added here.
                HomeItemView dropView = new HomeItemView(context);
                dropView.setDragController(HomeLayoutManager.getInstance().getDragController());

                info.cellId = tag.cellId;
                info.item.cellIndex = tag.cellIndex;
                info.item.position.x = tag.position.x;
                info.item.position.y = tag.position.y;

                // Clearing folderId and inFolder makes later drags of this view take the
                // cell-to-cell branch.
                info.item.folderId = null;
                info.inFolder = false;
                info.item.displayState = 1;

                dropView.setOnClickListener(HomeLayoutManager.getInstance());
                dropView.setTag(info);
                dropView.bindItem(info.item);
                // type 5 is a folder
                if (info.item.type == 5) {
                    dropView.refreshCount();
                }
                tag.item = info.item;
                tag.view = dropView;
                tag.view.setVisibility(View.VISIBLE);
                setTag(tag);
                addView(dropView);

                // Both the item record and its folder membership are saved, since the item left a
                // folder and now occupies a cell.
                HomeManager.getInstance().updateItem(info.item);
                HomeManager.getInstance().updateFolderItem(info.item);
            } else {
                HomeItemView dropView = (HomeItemView) getChildAt(0);
                HomeItemTagInfo dropInfo = (HomeItemTagInfo) dropView.getTag();
                // While HomeItemView.operationLocked is set, a target holding a type 0, 1 or 4
                // item refuses the drop with a toast.
                if (HomeItemView.operationLocked && (dropInfo.item.type == 0
                        || dropInfo.item.type == 1
                        || dropInfo.item.type == 4)) {
                    ToastUtil.show(R.string.can_not_change_system_homeitem);
                } else if (info.item.type != 5
                        && dropInfo.item.type == 5) {
                    // move the drop source to folder
                    AbsListView absListView = null;
                    ViewParent viewParent = dragView.getParent();
                    if (viewParent instanceof AbsListView) {
                        absListView = (AbsListView) viewParent;
                    } else if (viewParent instanceof FrameLayout) {
                        ViewParent vp = viewParent.getParent();
                        if (vp instanceof AbsListView) {
                            absListView = (AbsListView) vp;
                        }
                    }
                    if (absListView != null) {
                        HomeFolderAdapter adapter = (HomeFolderAdapter) absListView.getAdapter();
                        adapter.removeItem(info.item);
                    }

                    // Position and cell index -1 mark the item as filed in a folder rather than
                    // placed on the grid; folderId is the id of the folder item shown in this
                    // cell.
                    info.cellId = getId();
                    info.item.position.x = -1;
                    info.item.position.y = -1;
                    info.item.cellIndex = -1;
                    info.item.folderId = tag.item.id;
                    dragView.setTag(info);

                    HomeManager.getInstance().updateFolderItem(info.item);
                    // The target folder view recounts so its displayed count includes the newly
                    // filed item.
                    dropView.refreshCount();
                } else {
                    // Any other folder-to-occupied-cell drop, including a folder onto a folder or
                    // a non-folder onto a non-folder, is refused with a toast.
                    ToastUtil.show(R.string.can_not_drag_try_empty_positoin);
                }

            }

        } else {
            // The cast requires the dragged view to sit in a HomeItemCell; that cell's tag is
            // cleared or rebound below.
            HomeItemCell dragParent = (HomeItemCell) dragView.getParent();
            HomeItemTag dragParentTag = (HomeItemTag) dragParent.getTag();
            if (dragInfo == null) {
                return;
            } else if (tag == null || info.item == null) {
                return;
            }

            // dragging onto an empty cell
            if (getChildCount() == 0) {
                // move the DragSource HomeItem to target
                dragParent.removeAllViews();
                // dragView has just been detached from its old cell, which is required because
                // addView below fails for a view that still has a parent; the same view object is
                // then reused here.
                this.removeAllViews();

                info.cellId = tag.cellId;
                info.item.cellIndex = tag.cellIndex;
                info.item.position.x = tag.position.x;
                info.item.position.y = tag.position.y;
                dragView.setTag(info);
                dragView.bindItem(info.item);
                if (info.item.type == 5) {
                    dragView.refreshCount();
                }

                // clear the DragSource HomeItem metadata
                dragParentTag.item = null;
                dragParentTag.view = null;
                dragParent.setTag(dragParentTag);

                // This cell's tag now points at the moved item and view, while the source cell's
                // tag holds nulls, so only one cell tag references the item.
                tag.item = info.item;
                tag.view = dragView;
                tag.view.setVisibility(View.VISIBLE);
                this.setTag(tag);
                this.addView(dragView);

                // Only the item's grid placement changed, so only updateItem is called.
                HomeManager.getInstance().updateItem(info.item);
            } else {
                // dragging onto an occupied cell
                HomeItemView dropItemView = (HomeItemView) getChildAt(0);
                HomeItemTagInfo dropTagInfo = (HomeItemTagInfo) dropItemView.getTag();

                if (HomeItemView.operationLocked && (dropTagInfo.item.type == 0
                        || dropTagInfo.item.type == 1
                        || dropTagInfo.item.type == 4)) {
                    ToastUtil.show(R.string.can_not_change_system_homeitem);
                } else if (info.item.type != 5
                        && dropTagInfo.item.type == 5) {
                    // move the drop source to folder
                    info.cellId = this.getId();
                    // -1 for index and x/y marks a filed item, as in the folder branch; folderId
                    // links it to the folder item in this cell.
                    info.item.position.x = -1;
                    info.item.position.y = -1;
                    info.item.cellIndex = -1;
                    info.item.folderId = tag.item.id;
                    dragView.setTag(info);

                    // clear the drop source HomeItem metadata
                    dragParentTag.item = null;
                    dragParentTag.view = null;
                    dragParent.setTag(dragParentTag);
                    // The source cell is emptied and its tag cleared, leaving the dragged item
                    // reachable only inside the folder.
                    dragParent.removeAllViews();

                    HomeManager.getInstance(context).updateFolderItem(info.item);
                    dropItemView.refreshCount();
                } else if (dropTagInfo.item.type == 0
                        && TextUtils.equals(dropTagInfo.item.id, "#package:app_add")) {
                    // A type 0 item with this id keeps its cell; replacing it is refused.
                    ToastUtil.show(R.string.can_not_change_system_add);
                } else if (!HomeItem.isSame(info == null ? null : info.item,
                        dropTagInfo == null ? null : dropTagInfo.item)) {
                    // swap the two items
                    HomeItemTagInfo dragStore = new HomeItemTagInfo();
                    // dragStore keeps the dragged side's cell id and item so that the two copyFrom
                    // calls can exchange info and dropTagInfo through it.
                    dragStore.cellId = info.cellId;
                    dragStore.item = info.item;

                    info.copyFrom(dropTagInfo);
                    dropTagInfo.copyFrom(dragStore);
                    // Each view stays in its own cell, so each tag info keeps its own cell's id.
                    dragStore.cellId = info.cellId;
                    info.cellId = dropTagInfo.cellId;
                    dropTagInfo.cellId = dragStore.cellId;

                    if (info.item != null && dropTagInfo.item != null) {
                        // Grid placement is exchanged between the two items: if info.item had
                        // cellIndex 2 at (1, 0) and dropTagInfo.item had 5 at (3, 2), afterwards
                        // info.item has 5 at (3, 2) and dropTagInfo.item has 2 at (1, 0).
                        int tempCell = info.item.cellIndex;
                        int tempX = info.item.position.x;
                        int tempY = info.item.position.y;
                        int dtempCell = dropTagInfo.item.cellIndex;
                        int dtempX = dropTagInfo.item.position.x;
                        int dtempY = dropTagInfo.item.position.y;

                        info.item.cellIndex = dtempCell;
                        info.item.position.x = dtempX;
                        info.item.position.y = dtempY;
                        dropTagInfo.item.cellIndex = tempCell;
                        dropTagInfo.item.position.x = tempX;
                        dropTagInfo.item.position.y = tempY;
                    }

                    // Neither view moves between cells; each is rebound to its info's item, and
                    // folder views recount.
                    dragView.bindItem(info.item);
                    if (info.item.type == 5) {
                        dragView.refreshCount();
                    }

                    dropItemView.bindItem(dropTagInfo.item);
                    if (dropTagInfo.item.type == 5) {
                        dropItemView.refreshCount();
                    }

                    dragView.setTag(info);
                    dropItemView.setTag(dropTagInfo);

                    // Both cell tags point at their own view and its new item, so each tag stays
                    // in step with its child.
                    dragParentTag.view = dragView;
                    dragParentTag.item = info.item;
                    tag.view = dropItemView;
                    tag.item = dropTagInfo.item;

                    dragParentTag.view.setVisibility(View.VISIBLE);
                    tag.view.setVisibility(View.VISIBLE);

                    dragParent.setTag(dragParentTag);
                    this.setTag(tag);

                    // Both items are saved because both placements changed.
                    HomeManager.getInstance(context).updateItem(info.item);
                    HomeManager.getInstance(context).updateItem(dropTagInfo.item);
                }

            }

        }

    }

    @Override
    public final boolean acceptDrop() {
        return this.dragEnabled;
    }

    @Override
    public final void addView(View child) {
        // Wraps the child in centered FrameLayout params built from its own width and height, so
        // the child must already carry layout params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(child.getLayoutParams().width, child.getLayoutParams().height, Gravity.CENTER);
        // Every addView variant removes existing children first, keeping at most one child per
        // cell.
        if (getChildCount() == 0) {
            super.addView(child, params);
        } else {
            removeAllViews();
            super.addView(child, params);
        }
    }

    @Override
    public final void addView(View child, int index) {
        if (getChildCount() == 0) {
            super.addView(child, index);
        } else {
            removeAllViews();
            super.addView(child, index);
        }
    }

    @Override
    public final void addView(View child, int width, int height) {
        // The width argument is replaced by the child's own layout width; height is used as
        // passed.
        width = child.getLayoutParams().width;
        if (getChildCount() == 0) {
            super.addView(child, width, height);
        } else {
            removeAllViews();
            super.addView(child, width, height);
        }
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() == 0) {
            super.addView(child, index, params);
        } else {
            removeAllViews();
            super.addView(child, index, params);
        }
    }

    @Override
    public final void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() == 0) {
            super.addView(child, params);
        } else {
            removeAllViews();
            super.addView(child, params);
        }
    }

    @Override
    public final void onDragExit(DragView view) {
        this.dragEnabled = false;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
