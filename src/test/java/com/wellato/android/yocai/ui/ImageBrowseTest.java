/*
 * Starts ImageBrowse with a chart address in the "url" extra and checks two outcomes. A good
 * address yields a 300-wide bitmap that the zoom controls scale up and then back. A bad address
 * ends in the download-failed toast. In both cases the screen's latest dialog must be closed once
 * loading has ended.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The image browser as the stock screens open it (the chart's address in "url"): the chart comes from the stand-in and zooms. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowseTest extends AppTestCase {

	@Test
	public void loadsTheChartAndZoomsIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowse.class);
		intent.putExtra("url", "http://image.sinajs.cn/newchart/daily/n/sh600000.gif");
		// The image is fetched after the screen starts, so the bitmap field is polled rather than
		// read at once.
		final ImageBrowse screen = start(ImageBrowse.class, intent);
		waitFor("the image", new Condition() {
			public boolean holds() {
				return screen.bitmap != null;
			}
		});
		final ImageView image = (ImageView) screen.findViewById(R.id.myImageView1);
		assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The dialog shown while loading must no longer be showing once the bitmap is set.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ZoomControls zoom = (ZoomControls) screen.findViewById(R.id.zoomcontrol);
		// The ZoomControls' second child takes the width from 300 to 375, a factor of 1.25. The
		// first child reverses that step exactly, so one step in and one step out lands back on
		// 300.
		zoom.getChildAt(1).performClick();
		assertEquals(375, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		zoom.getChildAt(0).performClick();
		assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aFailedDownloadIsToldAndTheWaitEnds() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowse.class);
		// The server has no chart at this address, so the only checks are the toast text and that
		// the dialog is closed.
		intent.putExtra("url", "http://image.sinajs.cn/nochart/sh600000.gif");
		start(ImageBrowse.class, intent);
		waitFor("the failure", new Condition() {
			public boolean holds() {
				return string(R.string.image_download_failed).equals(lastToast());
			}
		});
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
