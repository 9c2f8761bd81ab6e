package com.wellato.android.yocai.home.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.SparseArray;
import android.view.View;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yowa.drag.DragController;

/**
 * The home grid's pages and drags: the drag controller of the home with its cell listener, the
 * page views by index, and the opening of a tapped item (it is the click listener of the item
 * views).
 */
public final class HomeLayoutManager implements View.OnClickListener {

    /** Whether this program is the device's default home; read when the manager is made. */
    public static boolean defaultHomeSet = false;

    private static HomeLayoutManager instance;

    private final Context appContext;
    private final DragController dragController;
    private final HomeCellListener cellListener = new HomeCellListener();
    private final SparseArray<View> pageViews = new SparseArray<View>();

    private HomeLayoutManager(Context context) {
        appContext = context;
        dragController = new DragController(context);
        dragController.setCellListener(cellListener);
        defaultHomeSet = isDefaultHome(context);
    }

    public static synchronized HomeLayoutManager getInstance() {
        final Context app = MainApplication.getContext().getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new HomeLayoutManager(app);
        }
        return instance;
    }

    public DragController getDragController() {
        return dragController;
    }

    public HomeCellListener getCellListener() {
        return cellListener;
    }

    /** Puts the view of the page with this index (the page that shows it calls this). */
    public void bindPage(View page, int index) {
        pageViews.put(index, page);
    }

    /** The view of the page with this index, or null when none is shown. */
    public View getPageView(int index) {
        return pageViews.get(index);
    }

    /** Opens the tapped item: a view tagged with a HomeItemTagInfo whose item has an intent. */
    @Override
    public void onClick(View v) {
        final Object tag = v.getTag();
        if (!(tag instanceof HomeItemTagInfo)) {
            return;
        }
        final HomeItemTagInfo info = (HomeItemTagInfo) tag;
        if (info.item == null || info.item.intent == null) {
            return;
        }
        final Intent intent = new Intent(info.item.intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromHome", true);
        v.getContext().startActivity(intent);
    }

    private static boolean isDefaultHome(Context context) {
        final Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo info = context.getPackageManager().resolveActivity(home, 0);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }
}
