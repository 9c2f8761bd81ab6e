package com.wellato.android.yocai.home.core;

import android.content.Context;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.Theme;
import com.wellato.android.yocai.home.util.MarketStatusProvider;

/**
 * Look of the home grid's items, following the home theme (MarketStatusProvider): the layout of
 * an item view, and the tile drawn behind every item while the wallpaper theme (ALPHA) is on.
 */
public final class HomeThemeHelper {

    private HomeThemeHelper() {
    }

    /** Layout an item view (HomeItemView) inflates: its icon, title and count. */
    public static int getItemLayout() {
        return R.layout.item_home_cell;
    }

    /** Whether the wallpaper theme (ALPHA) is on, so the items sit on the wallpaper. */
    public static boolean isActive() {
        return currentTheme() == Theme.ALPHA;
    }

    /**
     * Whether every item gets the theme's tile (getItemBackground) instead of its own icon
     * background: on the wallpaper, so the items stay readable over any picture.
     */
    public static boolean useItemBackground() {
        return isActive();
    }

    /** The theme's tile: translucent white on the wallpaper, light grey or dark grey otherwise. */
    public static int getItemBackground() {
        switch (currentTheme()) {
            case LIGHT:
                return R.drawable.bg_home_cell_light;
            case DARK:
                return R.drawable.bg_home_cell_dark;
            case ALPHA:
            default:
                return R.drawable.bg_home_cell_alpha;
        }
    }

    /**
     * Whether a dragged system item (types 0, 1 and 4) keeps its cell: it can then only be dropped
     * on the action bars (where the delete bar hides it), not moved to another cell. This home
     * has one style, in which system items keep their cells.
     */
    public static boolean isSystemItemDrag() {
        return true;
    }

    private static Theme currentTheme() {
        final Context context = MainApplication.getContext();
        return context == null ? Theme.ALPHA : MarketStatusProvider.getTheme(context);
    }
}
