/*
 * Starts the drawing screen through its intent filter on a small JPEG it has written. One test
 * sets the brush size and colour, draws a stroke, sends, and checks that the share screen receives
 * a non-empty saved file. The other places a typed text and reads pixels from a rendered copy of
 * the drawer to check that the white box behind it reaches above the glyph tops and below the
 * descent. Native graphics mode is used so that drawing, font metrics and pixel reads are real.
 */
package com.wellato.android.yocai.graffiti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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

	/** Opens the drawing screen on a 60x40 picture written to image. */
	private DrawerManager openDrawer(File image) throws Exception {
		// The picture is blank; only its size and its being a readable JPEG matter.
		final FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Starting by action, image MIME type and default category means the intent filter, not a
		// class name, must resolve the screen.
		final Intent intent = new Intent("com.wellato.android.yocai.graffiti.ACTION_DRAW_PICTURE");
		intent.setDataAndType(Uri.fromFile(image), "image/*");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		return (DrawerManager) startFromIntent(intent);
	}

	@Test
	public void drawsWithTheChosenBrushAndSharesTheSavedImage() throws Exception {
		final File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
		final DrawerManager page = openDrawer(image);
		assertFalse("the temporary image is deleted once read", image.exists());
		final Drawer drawer = (Drawer) page.findViewById(com.wellato.android.yocai.R.id.drawer_paint);

		page.findViewById(com.wellato.android.yocai.R.id.drawer_brush).performClick();
		((BrushSizeDialog) ShadowDialog.getLatestDialog()).seekBar.setProgress(11);
		// Seek bar progress 11 is expected to give a stroke width of 12.
		assertEquals(12f, drawer.getPaintStrokeWidth(), 0f);
		page.findViewById(com.wellato.android.yocai.R.id.drawer_color).performClick();
		final Dialog colours = ShadowDialog.getLatestDialog();
		((ColorPickerDialog) colours).row.getChildAt(2).performClick();
		// The third swatch in the dialog's row is red, and picking it also closes the dialog.
		assertEquals(Color.RED, drawer.getPaintColor());
		assertFalse(colours.isShowing());

		final long now = SystemClock.uptimeMillis();
		// A down at (10,10) and an up at (50,30) make one stroke across the 60x40 picture.
		drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 30, 0));
		page.findViewById(com.wellato.android.yocai.R.id.drawer_send).performClick();
		// The share screen is started only once the image has been saved, so the test polls for a
		// queued activity.
		waitFor("the share screen", new Condition() {
			public boolean holds() {
				return Shadows.shadowOf(page).peekNextStartedActivity() != null;
			}
		});
		final Intent share = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The shared stream is a file URI, and its file must hold the saved image.
		final Uri saved = (Uri) share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertNotNull(saved);
		assertTrue(new File(saved.getPath()).length() > 0);
	}

	@Test
	public void theBoxBehindATypedTextCoversTheGlyphsFromTopToDescent() throws Exception {
		final DrawerManager page = openDrawer(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page2.jpg"));
		final Drawer drawer = (Drawer) page.findViewById(com.wellato.android.yocai.R.id.drawer_paint);

		// the text tool: type, touch the input where the text goes, confirm
		page.findViewById(com.wellato.android.yocai.R.id.drawer_text).performClick();
		// Runs the main looper's pending tasks so the text tool's input is in place before it is
		// used.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		final EditText input = (EditText) page.findViewById(com.wellato.android.yocai.R.id.drawer_text_input);
		input.setText("ab");
		final long now = SystemClock.uptimeMillis();
		input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(page.textY > 40);
		page.findViewById(com.wellato.android.yocai.R.id.drawer_text_ok).performClick();
		// Confirming hides the input, so the text becomes part of the drawing.
		assertEquals(View.GONE, input.getVisibility());

		// The drawer is rendered into a bitmap of its own size so pixels can be read back.
		final Bitmap shown = Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888);
		drawer.draw(new Canvas(shown));
		final Paint text = new Paint();
		// A paint with the same sp size as the screen's font resource gives font metrics that
		// match the drawn text.
		text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				page.getResources().getInteger(com.wellato.android.yocai.R.integer.drawer_font_size), page.getResources().getDisplayMetrics()));
		final Paint.FontMetrics font = text.getFontMetrics();
		// in the box's left padding (padding 6, black brush: a white box), where no glyph is drawn
		final int x = (int) (page.textX - text.measureText("ab") / 2 - 3);
		final int y = (int) page.textY;
		// a glyph's top (font top, above half the line height) and its descent below the baseline
		final int aboveHalfLine = y + (int) (font.top * 0.9f) - 6;
		final int belowBaseline = y + 6 + (int) Math.ceil(font.descent / 2);
		// Both pixels are white only if the box spans from above the glyph tops down past the
		// descent.
		assertEquals(Color.WHITE, shown.getPixel(x, aboveHalfLine));
		assertEquals(Color.WHITE, shown.getPixel(x, belowBaseline));
	}
}
