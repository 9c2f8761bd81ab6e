/*
 * Lays the splash view out at 30 by 50 and draws it onto a Canvas subclass that records every
 * drawBitmap call as the bitmap width, the source rectangle and the destination rectangle. The
 * recorded list shows which slice of each image is drawn where. The front image is cut from its
 * left edge and the second from its right edge, both at the view's width.
 */
package com.wellato.android.yocai.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View.MeasureSpec;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The splash view draws its front page from the left and its second page from the right edge of its image, over the view's width. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashScreenViewTest extends AppTestCase {

	@Test
	public void drawsTheSecondPageFromTheRightEdgeOfItsImage() {
		final FlashScreenView view = new FlashScreenView(RuntimeEnvironment.getApplication());
		// 96 x 160 and 40 x 20
		view.setLoadingImageID(R.drawable.iv_start1, R.drawable.icon_chibi);
		// Layout and measure both use 30 by 50, so the view's width is 30 for the slice
		// arithmetic.
		view.layout(0, 0, 30, 50);
		view.measure(MeasureSpec.makeMeasureSpec(30, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		final List<String> drawn = new ArrayList<String>();
		view.draw(new Canvas(Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawn.add(bitmap.getWidth() + ":" + src.toShortString() + "->" + dst.toShortString());
			}
		});
		// The 96-wide image uses source columns 0 to 30 at its full 160 height, drawn to the same
		// rectangle. The 40-wide image starts at 40 minus 30, which is 10, takes columns 10 to 40
		// and is drawn to 0 to 30 at height 20.
		assertEquals("[96:[0,0][30,160]->[0,0][30,160], 40:[10,0][40,20]->[0,0][30,20]]", drawn.toString());
	}
}
