/*
 * Runs the drawing screen around a Drawer. onCreate decodes a background image from the launching
 * intent's URI, either an "asset" scheme from AssetManager or others via the content resolver. It
 * then passes that URI to UriCleaner and wires up the toolbar buttons. Colour and brush-size
 * dialogs report back through ColorListener and StrokeWidthListener, which forward to the Drawer.
 * The send button snapshots the view's drawing cache and hands it to ImageSaver. onImageSaved
 * releases that cache and, on success, starts ShareActivity with the saved image's URI.
 */
package com.wellato.android.yocai.graffiti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.graffiti.image.ImageSaveListener;
import com.wellato.android.yocai.graffiti.image.ImageSaver;
import com.wellato.android.yocai.metrics.util.UriCleaner;
import com.wellato.android.yocai.ui.ShareActivity;

import java.io.IOException;
import java.io.InputStream;

public class DrawerManager extends Activity implements View.OnClickListener, ImageSaveListener, ColorListener, StrokeWidthListener {

	/**
	 * Set in onCreate from the layout and dropped in onDestroy.
	 */
	private Drawer			paintView				= null;

	private 				EditText				textInput;

	/**
	 * Display size in pixels, read in onCreate.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Position for the next text overlay, set back to 0 whenever the text tool is opened.
	 */
	float					textX					= 0;
	float					textY					= 0;

	private final View.OnTouchListener touchListener = new DrawerTouchListener(this);

	@Override
	public final void onStrokeWidthChanged(final float width) {
		this.paintView.setPaintStrokeWidth(width);
	}

	@Override
	public final void onColorChanged(final int color) {
		this.paintView.setPaintColor(color);
	}

	@Override
	public final void onImageSaved(final boolean success, final Uri uri) {
		// Undoes the cache set up by the send button, whether or not saving succeeded.
		this.paintView.setDrawingCacheEnabled(false);
		this.paintView.destroyDrawingCache();

		if (success && uri != null) {
			final Intent share = new Intent(this.getApplicationContext(), ShareActivity.class);
			share.putExtra(Intent.EXTRA_TITLE, this.getString(R.string.title_share));
			share.putExtra(Intent.EXTRA_STREAM, uri);
			// Passes the launching intent's "pack_item" extra through to the share screen.
			share.putExtra("pack_item", this.getIntent().getSerializableExtra("pack_item"));
			this.startActivity(share);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.drawer_send:
				final Drawer view = this.paintView;

				// The cache captures the view as onDraw draws it: background, committed layer and
				// any live path.
				view.setDrawingCacheEnabled(true);
				view.setDrawingCacheBackgroundColor(this.getResources().getColor(android.R.color.transparent));
				view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

				view.buildDrawingCache();

				final Bitmap cache = view.getDrawingCache();
				final ImageSaver imageSaver = new ImageSaver(
						this.getApplicationContext(), cache, String.format("%d.jpg", System.currentTimeMillis()));
				imageSaver.save(this);
				break;
			case R.id.drawer_erase:
				// Toggles erasing; the button icon shows the tool a press would switch to. NONE
				// also removes any blur or emboss filter.
				if (this.paintView.isErasing()){
					this.paintView.setPaintModel(PaintModel.NONE);
					((ImageView) this.findViewById(R.id.drawer_erase)).setImageResource(R.drawable.ic_drawer_tool_erase);
				} else {
					this.paintView.setPaintModel(PaintModel.ERASE);
					((ImageView) this.findViewById(R.id.drawer_erase)).setImageResource(R.drawable.ic_drawer_tool_brush);
				}
				break;
			case R.id.drawer_text:
				this.textX = 0;
				this.textY = 0;

				this.textInput.setVisibility(View.VISIBLE);
				// Opens the text tool with an empty input and shows its OK button.
				this.textInput.setText("");
				this.findViewById(R.id.drawer_text_ok).setVisibility(View.VISIBLE);
				break;
			case R.id.drawer_brush:
				final BrushSizeDialog dialog2 = new BrushSizeDialog(this, this, this.paintView.getPaintStrokeWidth());
				dialog2.setTitle("画笔粗细");
				dialog2.show();
				break;
			case R.id.drawer_color:
				final ColorPickerDialog dialog0 = new ColorPickerDialog(this, this, this.paintView.getPaintColor());
				dialog0.setTitle("画笔颜色");
				dialog0.show();
				break;
			case R.id.drawer_text_ok:
				// The position is truncated to whole pixels before the overlay is stamped.
				final TextOverlay overlay = new TextOverlay(this.textInput.getText().toString(), (int) this.textX, (int) this.textY);
				this.paintView.drawText(overlay);
				this.textInput.setVisibility(View.GONE);
				this.findViewById(R.id.drawer_text_ok).setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_drawer);
		this.paintView = (Drawer) this.findViewById(R.id.drawer_paint);

		final DisplayMetrics dm = this.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;

		final Uri uri = this.getIntent().getData();
		InputStream in = null;
		try {
			final Context context = this.getApplicationContext();
			in = uri.getScheme().contains("asset")
					? context.getAssets().open(uri.toString().replace("asset://", ""), AssetManager.ACCESS_STREAMING)
					: context.getContentResolver().openInputStream(uri);
			this.paintView.setCanvasBitmap(BitmapFactory.decodeStream(in));
		} catch (final IOException e) {
			// without a background image the drawer falls back to its canvas colour
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException ignored) {
					// the image has already been decoded
				}
			}
		}

		// Runs after the stream has been closed, whether or not loading succeeded.
		UriCleaner.delete(uri);

		this.findViewById(R.id.drawer_brush).setOnClickListener(this);
		this.findViewById(R.id.drawer_color).setOnClickListener(this);
		this.findViewById(R.id.drawer_erase).setOnClickListener(this);
		this.findViewById(R.id.drawer_send).setOnClickListener(this);
		this.findViewById(R.id.drawer_text).setOnClickListener(this);
		this.findViewById(R.id.drawer_text_ok).setOnClickListener(this);

		this.textInput = (EditText) this.findViewById(R.id.drawer_text_input);
		// Touches on the text input go to DrawerTouchListener, which was built with this activity.
		this.textInput.setOnTouchListener(this.touchListener);
	}

	@Override
	protected void onDestroy() {
		this.paintView = null;
		super.onDestroy();
	}

}
