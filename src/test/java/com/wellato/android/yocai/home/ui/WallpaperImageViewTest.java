package com.wellato.android.yocai.home.ui;

import android.content.Context;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home.Theme;
import com.wellato.android.yocai.home.util.MarketStatusProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The home wallpaper: a saved id that is no wallpaper any more falls back to the default; the one chosen is what the next view shows. */
public class WallpaperImageViewTest extends AppTestCase {

	@Test
	public void aStaleChoiceFallsBackAndANewOneIsKept() {
		final Context context = RuntimeEnvironment.getApplication();
		MarketStatusProvider.setTheme(context, Theme.LIGHT);
		WallpaperImageView.setWallpaper(context, 0x7f0fffff);
		final WallpaperImageView view = new WallpaperImageView(context);
		assertEquals(R.drawable.wallpaper03, view.getWallpaperId());
		assertEquals(Theme.ALPHA, MarketStatusProvider.getTheme(context));

		view.setWallpaper(R.drawable.wallpaper05);
		assertEquals(R.drawable.wallpaper05, new WallpaperImageView(context).getWallpaperId());
	}
}
