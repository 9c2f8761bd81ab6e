package com.wellato.android.yocai.graffiti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.ui.ShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Drawing on an image as DetailAct opens it (ACTION_DRAW_PICTURE + image): brush, colour, save and share. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest extends AppTestCase {

	@Test
	public void drawsWithTheChosenBrushAndSharesTheSavedImage() throws Exception {
		final File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
		final FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		final Intent intent = new Intent("com.wellato.android.yocai.graffiti.ACTION_DRAW_PICTURE");
		intent.setDataAndType(Uri.fromFile(image), "image/*");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		final DrawerManager page = (DrawerManager) startFromIntent(intent);
		assertFalse("the temporary image is deleted once read", image.exists());
		final Drawer drawer = (Drawer) page.findViewById(com.wellato.android.yocai.R.id.drawer_paint);

		page.findViewById(com.wellato.android.yocai.R.id.drawer_brush).performClick();
		((BrushSizeDialog) ShadowDialog.getLatestDialog()).seekBar.setProgress(11);
		assertEquals(12f, drawer.getPaintStrokeWidth(), 0f);
		page.findViewById(com.wellato.android.yocai.R.id.drawer_color).performClick();
		final Dialog colours = ShadowDialog.getLatestDialog();
		((ColorPickerDialog) colours).row.getChildAt(2).performClick();
		assertEquals(Color.RED, drawer.getPaintColor());
		assertFalse(colours.isShowing());

		final long now = SystemClock.uptimeMillis();
		drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 30, 0));
		page.findViewById(com.wellato.android.yocai.R.id.drawer_send).performClick();
		waitFor("the share screen", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(page).peekNextStartedActivity() != null;
			}
		});
		final Intent share = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		final Uri saved = (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(saved);
		assertTrue(new File(saved.getPath()).length() > 0);
	}
}
