/*
 * Implements a finger-painting view that draws over a background image or a plain colour. Each
 * touch gesture builds a smoothed Path. The Path is committed into an off-screen bitmap through
 * `canvas`, on release or, while erasing, on every move. onDraw stacks the background, that
 * committed bitmap and the live path. setPaintModel switches the shared Paint between blur,
 * emboss, erase and half-transparent SRC_ATOP modes, and drawText stamps text on a contrasting box
 * into the same bitmap. `canvas` exists only after onSizeChanged has run, so touch handling and
 * drawText depend on the view having been laid out.
 */
package com.wellato.android.yocai.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.wellato.android.yocai.R;

public final class Drawer extends View {

	/**
	 * Layer holding committed strokes and text; a fresh empty bitmap replaces it on every size
	 * change, so earlier drawing is not carried over.
	 */
	private Bitmap			bitmap;
	/**
	 * Background image, stretched to the view's size in onDraw; while it is null the view fills
	 * with canvasColor instead.
	 */
	private Bitmap			canvasBitmap;
	/**
	 * Draws into `bitmap`; it is null until onSizeChanged first runs.
	 */
	private Canvas			canvas;
	/**
	 * Zero is a fully transparent ARGB colour.
	 */
	private int canvasColor = 0;
	/**
	 * Kept apart from the Paint so drawText can restore the width after setting it to zero.
	 */
	private float			strokeWidth	= 6f;

	private MaskFilter		blurFilter;
	private Paint			bitmapPaint;
	private boolean			erasing = false;
	private MaskFilter		embossFilter;
	/**
	 * The stroke in progress, reset at each touch down and again after it is committed on release.
	 */
	private Path			path;
	private Paint			paint;
	/**
	 * Last touch point accepted into the path, used as the next quadratic control point.
	 */
	private float			lastX;
	private float			lastY;

	public Drawer(final Context context) {
		super(context);
		this.initPaints();
	}

	public Drawer(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		this.initPaints();
	}

	/**
	 * Both constructors call this, so the Paint starts as a black, round-capped, round-joined
	 * stroke of strokeWidth.
	 */
	private void initPaints() {
		this.path = new Path();
		this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.paint.setColor(0xFF000000);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setStrokeWidth(this.strokeWidth);

		// Light direction (1,1,1), ambient 0.4, specular 6 and blur radius 3.5.
		this.embossFilter = new EmbossMaskFilter(new float[] { 1f, 1f, 1f }, .4f, 6f, 3.5f);
		// Normal blur with an 8-pixel radius.
		this.blurFilter = new BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL);
	}

	public final int getPaintColor() {
		return this.paint.getColor();
	}

	/**
	 * A zero textSize means unset and is filled from the sp size in resources. Width comes from
	 * measureText and height from font top to descent, rounded up. For example, top -29.5 and
	 * descent 10.2 give a height of 40.
	 */
	public final void drawText(final TextOverlay overlay) {
		if (overlay.textSize == 0) overlay.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.getResources().getInteger(R.integer.drawer_font_size), this.getResources().getDisplayMetrics());
		this.paint.setTextSize(overlay.textSize);
		this.paint.setTextAlign(overlay.align);
		this.paint.setStrokeWidth(0f);

		float w = -1f;
		float h = -1f;
		{
			final float textSize = overlay.textSize;
			final String text = overlay.text;
			final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(0xFFFFFFFF);
			textPaint.setTextSize(textSize);
			w = textPaint.measureText(text);
			
			final float textSize2 = overlay.textSize;
			final Paint textPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint2.setTextSize(textSize2);
			final Paint.FontMetrics fontMetric = textPaint2.getFontMetrics();
			h = (int) Math.ceil(fontMetric.descent - fontMetric.top);
		}
		final float mx = overlay.padding;
		final float my = overlay.padding;
		// Box for w=100, h=40, padding=5 centred at (200,300): left 145, right 255.
		// Vertically it spans the font's top to its descent around the baseline, plus padding.
		final float ax = overlay.align == Paint.Align.LEFT ? 0f : overlay.align == Paint.Align.RIGHT ? w : w/2;
		final float left   = overlay.x - ax - mx;
		// paint.descent() already reflects overlay.textSize set above, so the box lines up with
		// the text's baseline.
		final float top    = overlay.y + this.paint.descent() - h - my;
		final float right  = overlay.x - ax + w + mx;
		final float bottom = overlay.y + this.paint.descent() + my;

		final int origColor = this.paint.getColor();
		{
			// background box in the inverse of the paint colour
			final int opposite= Color.rgb(255 - Color.red(origColor),
					255 - Color.green(origColor),
					255 - Color.blue(origColor));
			// The Paint is shared with strokes, so its colour and style are restored right after
			// the box is filled.
			final Paint.Style origStyle = this.paint.getStyle();

			this.paint.setColor(opposite);
			this.paint.setStyle(Paint.Style.FILL);
			this.canvas.drawRect(left, top, right, bottom, this.paint);
			this.paint.setColor(origColor);
			this.paint.setStyle(origStyle);
		}

		// Text is drawn with its baseline at (x, y) and positioned by the alignment set above.
		this.canvas.drawText(overlay.text, overlay.x, overlay.y, this.paint);

		this.invalidate();

		// Strokes after this use the remembered width again, not the zero set for text.
		this.paint.setStrokeWidth(this.strokeWidth);
	}

	public final float getPaintStrokeWidth() {
		return this.paint.getStrokeWidth();
	}

	public final boolean isErasing() {
		return this.erasing;
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		if (this.canvasBitmap == null) {
			canvas.drawColor(this.canvasColor);
		} else {
			// Source is the whole image and the destination the whole view, so the background is
			// scaled to fit regardless of aspect.
			final Rect src = new Rect(0, 0, this.canvasBitmap.getWidth(), this.canvasBitmap.getHeight());
			final Rect dst = new Rect(0, 0, this.getWidth(), this.getHeight());
			canvas.drawBitmap(this.canvasBitmap, src, dst, this.bitmapPaint);
		}
		canvas.drawBitmap(this.bitmap, 0, 0, this.bitmapPaint);
		// While erasing, the path is already applied to the bitmap on each move, so it is not
		// drawn again here.
		if (!this.erasing) canvas.drawPath(this.path, this.paint);
	}

	@Override
	protected final void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		this.canvas = new Canvas(this.bitmap);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.path.reset();
				this.path.moveTo(x, y);
				this.lastX = x;
				this.lastY = y;
				this.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves under 4 px on both axes are ignored and lastX/lastY stay put. From
				// (10,10), a touch at (12,15) is accepted because dy is 5, but one at (12,13) is
				// not.
				final float dx = Math.abs(x - this.lastX);
				final float dy = Math.abs(y - this.lastY);

				// only extend the path once the finger has moved far enough
				if (dx >= 4f || dy >= 4f) {
					// The previous point is the control point and the midpoint is the end. From
					// last point (10,10) and touch (20,14), the curve ends at (15,12).
					this.path.quadTo(this.lastX, this.lastY, (this.lastX + x)/2, (this.lastY + y)/2);
					this.lastX = x;
					this.lastY = y;
				}
				// While erasing, the whole path is redrawn into the bitmap on every move, so erasing
				// takes effect while the finger moves. Other strokes are committed on release.
				if (this.erasing) this.canvas.drawPath(this.path, this.paint);
				this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Extends the path from the last midpoint to the last accepted point, then commits
				// it to the bitmap and clears it so onDraw stops drawing it live.
				this.path.lineTo(this.lastX, this.lastY);
				this.canvas.drawPath(this.path, this.paint);
				this.path.reset();
				this.invalidate();
				break;
		}
		// Consuming every event, including the down, keeps the following move and up events coming
		// to this view.
		return true;
	}

	/**
	 * Nothing is invalidated here; the new background shows on the next draw.
	 */
	public final void setCanvasBitmap(final Bitmap bitmap) {
		this.canvasBitmap = bitmap;
	}

	public final void setCanvasColor(final int color) {
		this.canvasColor = color;
	}

	public final void setPaintColor(final int color) {
		this.paint.setColor(color);
	}

	/**
	 * Erasing, transfer mode and alpha are reset first so each model starts from plain painting.
	 * The mask filter is cleared only by NONE, and choosing BLUR or EMBOSS when it is already set
	 * removes it.
	 */
	public final void setPaintModel(final PaintModel model) {
		this.erasing = false;
		this.paint.setXfermode(null);
		this.paint.setAlpha(0xFF);

		switch (model) {
			case BLUR:
				if (this.paint.getMaskFilter() != this.blurFilter) this.paint.setMaskFilter(this.blurFilter);
				else this.paint.setMaskFilter(null);
				break;
			case EMBOSS:
				if (this.paint.getMaskFilter() != this.embossFilter) this.paint.setMaskFilter(this.embossFilter);
				else this.paint.setMaskFilter(null);
				break;
			case ERASE:
				this.erasing = true;
				// CLEAR wipes the bitmap's pixels under the stroke, so the background shows
				// through there in onDraw.
				this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				break;
			case NONE:
				this.paint.setMaskFilter(null);
				break;
			case SRCATOP:
				this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
				// Alpha 0x80 is 128 of 255, about half opacity.
				this.paint.setAlpha(0x80);
				break;
			default:
				break;
		}
	}

	public final void setPaintStrokeWidth(final float width) {
		this.paint.setStrokeWidth(width);
		// Stores the width the Paint reports, which drawText later restores.
		this.strokeWidth = this.paint.getStrokeWidth();
	}

}
