/*
 * Shows the home wallpaper and stores the chosen resource id in the "HOME_WALLPAPER" preferences
 * under "WALLPAPER". On construction it reads the saved id, defaulting to DeviceInfo's wallpaper,
 * passes it through DeviceInfo.resolveWallpaper, sets the market theme to ALPHA and forces the
 * image on screen. Later setWallpaper calls redraw and save only when the id changes or force is
 * set.
 */
package com.wellato.android.yocai.home.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellato.android.yocai.util.DeviceInfo;
import com.wellato.android.yocai.home.Theme;
import com.wellato.android.yocai.home.util.MarketStatusProvider;

public final class WallpaperImageView extends ImageView {

    /**
     * Every constructor replaces this in loadWallpaper.
     */
    private int wallpaperId = DeviceInfo.getDefaultWallpaper();

    public WallpaperImageView(Context context) {
        super(context);

        loadWallpaper(context);
    }

    public WallpaperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadWallpaper(context);
    }

    public WallpaperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadWallpaper(context);
    }

    private void loadWallpaper(final Context context) {
        final SharedPreferences pref = context.getSharedPreferences("HOME_WALLPAPER", 0);
        wallpaperId = DeviceInfo.resolveWallpaper(pref.getInt("WALLPAPER", DeviceInfo.getDefaultWallpaper()));

        // Each construction resets the market theme to ALPHA, which item views render with white
        // count text.
        MarketStatusProvider.setTheme(getContext(), Theme.ALPHA);

        // force is true because wallpaperId already equals the resolved id, so an unforced call
        // would skip showing it.
        setWallpaper(wallpaperId, true);
    }

    /**
     * Saves the id without touching any view; commit writes it before returning.
     */
    public static void setWallpaper(final Context context, final int resId) {
        final SharedPreferences pref = context.getSharedPreferences("HOME_WALLPAPER", 0);
        pref.edit().putInt("WALLPAPER", resId).commit();
    }

    public final int getWallpaperId() {
        return wallpaperId;
    }

    public final void setWallpaper(int resId) {
        setWallpaper(resId, false);
    }

    public final void setWallpaper(int resId, boolean force) {
        // The same id without force does nothing, so there is no repeated image load or preference
        // write.
        if (force || this.wallpaperId != resId) {
            this.wallpaperId = resId;

            setScaleType(ScaleType.CENTER_CROP);
            setImageResource(resId);

            // The shown id is saved so the next construction restores it.
            setWallpaper(getContext(), resId);
        }
    }

}
