/*
 * Checks that a ThumbImageView given a GalleryLoader and an image address shows nothing after its
 * first layout. Once the loader has finished with that address, a second layout shows a bitmap
 * scaled to the 60 x 60 size it was measured at. The same layout helper runs before and after the
 * wait, and the second pass is what puts the fetched image in place.
 */
package com.wellato.android.yocai.ui.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;

import com.wellato.android.yocai.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A gallery thumbnail: its image is fetched on the first layout and shown, scaled into the view, on the next. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbImageViewTest extends AppTestCase {

	/**
	 * Forces a fresh measure and layout at exactly 60 x 60 pixels. requestLayout comes first
	 * because a repeat measure with unchanged specs is otherwise skipped, and the second pass
	 * would then never run.
	 */
	private static void layout(View view) {
		view.requestLayout();
		view.measure(MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
		view.layout(0, 0, 60, 60);
	}

	@Test
	public void showsTheFetchedImageScaledToItsSize() {
		final String url = "http://image.sinajs.cn/newchart/min/n/sz000001.gif";
		final GalleryLoader loader = new GalleryLoader(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0));
		final ThumbImageView view = new ThumbImageView(RuntimeEnvironment.getApplication());
		view.setImageSource(loader, url);
		layout(view);
		// The first layout only starts the fetch, so no drawable is set yet.
		assertNull(view.getDrawable());
		waitFor("the image", new Condition() {
			public boolean holds() {
				return !loader.isLoading(url);
			}
		});
		layout(view);
		// the stand-in's minute chart is 240 x 160
		assertEquals(60, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		// A 240 x 160 image fitted to the 60-pixel width keeps its 3:2 ratio: 60 / 240 = 0.25, and
		// 160 x 0.25 = 40.
		assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
	}
}
