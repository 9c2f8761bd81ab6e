package com.wellato.android.yocai.home.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home.util.MarketStatusProvider;

import java.util.ArrayList;

/**
 * Adapter of an open folder's grid: one cell per HomeItem of the folder, showing its icon and
 * title. An item dragged out of the folder, or deleted from it, leaves through removeItem.
 */
public final class HomeFolderAdapter extends BaseAdapter {

    private static final String RES_PREFIX = "res://";

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<HomeItem> items = new ArrayList<HomeItem>();

    public HomeFolderAdapter(Context context) {
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Shows these items (copied, so the caller's list is not changed by removeItem).
     * @param notify whether to refresh the grid now
     */
    public void setItems(ArrayList<HomeItem> items, boolean notify) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /** Removes the cell of the given item (matched by HomeItem.isSame) and refreshes the grid. */
    public void removeItem(HomeItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (HomeItem.isSame(items.get(i), item)) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_home_folder_cell, parent, false);
        }
        final HomeItem item = items.get(position);
        ((TextView) view.findViewById(R.id.home_folder_cell_title))
                .setText(TextUtils.isEmpty(item.title) ? item.name : item.title);
        final ImageView icon = (ImageView) view.findViewById(R.id.home_folder_cell_icon);
        final int iconId = iconResource(item.icon);
        if (iconId == 0) {
            icon.setImageDrawable(null);
        } else {
            icon.setImageResource(iconId);
        }
        return view;
    }

    /** The drawable of a "res://name" icon, the theme's variant first; 0 when there is none. */
    private int iconResource(String icon) {
        if (icon == null || !icon.startsWith(RES_PREFIX)) {
            return 0;
        }
        final String name = icon.substring(RES_PREFIX.length());
        final String pkg = context.getPackageName();
        final int themed = context.getResources().getIdentifier(MarketStatusProvider.getThemedName(name), "drawable", pkg);
        return themed != 0 ? themed : context.getResources().getIdentifier(name, "drawable", pkg);
    }
}
