/*
 * Draws two bitmap pages on top of the ImageView's own content, each cropped to the view's
 * measured width, with the second page taken from its right end. The attribute-reading
 * constructors read five styled attributes by index (two drawable ids, refresh time, move step and
 * fixed height) and then call loadPages. loadPages decodes both drawables into Page entries at
 * index 0 and 1 of pages. onMeasure turns each page's size and offset into srcRect and dstRect,
 * and dispatchDraw paints index 0 and then index 1 over it. Every access to pages is synchronized
 * on the list itself.
 */
package com.wellato.android.yocai.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellato.android.yocai.AttrStyleable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class FlashScreenView extends ImageView {
	int refreshTime = 0;

	int moveStep = 1;

	/**
	 * A value above 0 replaces each page's bitmap height as the drawn height. The default -1 keeps
	 * the bitmap height.
	 */
	int fixedHeight = -1;

	final ArrayList pages = new ArrayList(2);

	boolean running = false;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Handler refreshHandler = new RefreshHandler(this);

	public FlashScreenView(Context context) {
		super(context);
	}

	public FlashScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleable.FlashScreenView);
		final int frontHeaderImage = typedArray.getResourceId(0, 0);
		final int secondPageImage = typedArray.getResourceId(1, 0);
		refreshTime = typedArray.getInt(2, 0);
		moveStep = typedArray.getInt(3, 1);
		fixedHeight = typedArray.getDimensionPixelSize(4, -1);
		typedArray.recycle();

		loadPages(frontHeaderImage, secondPageImage);
	}

	public FlashScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrStyleable.FlashScreenView);
		final int frontHeaderImage = typedArray.getResourceId(0, 0);
		final int secondPageImage = typedArray.getResourceId(1, 0);
		refreshTime = typedArray.getInt(2, 0);
		moveStep = typedArray.getInt(3, 1);
		fixedHeight = typedArray.getDimensionPixelSize(4, -1);
		typedArray.recycle();

		loadPages(frontHeaderImage, secondPageImage);
	}

	private void loadPages(int frontHeaderImage, int secondPageImage) {
		synchronized (pages) {
			final Resources resources = getResources();

			Page page1 = null;
			// Reuses the existing front Page when there is one, so repeated calls through
			// setLoadingImageID update the same object instead of growing the list.
			if (pages.isEmpty() || pages.size() <= 0 || pages.get(0) == null) {
				page1 = new Page();
			} else {
				page1 = (Page) pages.get(0);
			}
			page1.resourceId = frontHeaderImage;
			Bitmap mBitmap = BitmapFactory.decodeResource(resources, page1.resourceId);
			// The new bitmap is decoded before the old one is recycled. The old one is recycled
			// only if the soft reference still holds it, and any exception from that cleanup is
			// ignored.
			if (page1.bitmapRef != null && page1.bitmapRef.get() != null) {
				try {
					((Bitmap) page1.bitmapRef.get()).recycle();
					page1.bitmapRef.clear();
				} catch (Exception e) {
				}
			}
			page1.bitmap = mBitmap;
			// A strong field and a SoftReference both point at the same bitmap. dispatchDraw
			// prefers the soft reference and falls back to the field.
			page1.bitmapRef = new SoftReference(mBitmap);
			page1.width = mBitmap.getWidth();
			page1.height = mBitmap.getHeight();
			page1.x = 0;
			page1.y = 0;
			page1.layer = -1;

			// On the first load the list is empty and the page is appended; on later loads slot 0
			// is overwritten. The same pattern below keeps the second page at index 1.
			if (pages.isEmpty()) pages.add(page1); else pages.set(0, page1);

			Page page2 = null;
			if (pages.isEmpty() || pages.size() < 2 || pages.get(1) == null) {
				page2 = new Page();
			} else {
				page2 = (Page) pages.get(1);
			}
			page2.resourceId = secondPageImage;
			Bitmap mBitmap2 = BitmapFactory.decodeResource(resources, page2.resourceId);
			if (page2.bitmapRef != null && page2.bitmapRef.get() != null) {
				try {
					((Bitmap) page2.bitmapRef.get()).recycle();
					page2.bitmapRef.clear();
				} catch (Exception e) {
				}
			}
			page2.bitmap = mBitmap2;
			page2.bitmapRef = new SoftReference(mBitmap2);
			page2.width = mBitmap2.getWidth();
			page2.height = mBitmap2.getHeight();
			page2.x = 0;
			page2.y = 0;
			page2.layer = 1;

			if (pages.size() < 2) pages.add(page2); else pages.set(1, page2);
		}
	}

	@Override
	protected final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Page drawing is skipped until loadPages has run, and the one-argument constructor never
		// calls it.
		synchronized (pages) {
			if (!pages.isEmpty()) {
				final Paint p = paint;
				final Page firstPage = (Page) pages.get(0);;
				if (firstPage.bitmapRef.get() != null) {
					canvas.drawBitmap((Bitmap) firstPage.bitmapRef.get(), firstPage.srcRect,
							firstPage.dstRect, p);
				} else {
					canvas.drawBitmap(firstPage.bitmap, firstPage.srcRect, firstPage.dstRect, p);
				}

				final Page secondPage = (Page) pages.get(1);
				if (secondPage.bitmapRef.get() != null) {
					canvas.drawBitmap((Bitmap) secondPage.bitmapRef.get(), secondPage.srcRect,
							secondPage.dstRect, p);
				} else {
					canvas.drawBitmap(secondPage.bitmap, firstPage.srcRect, secondPage.dstRect, p);
				}
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		synchronized (pages) {
			if (!pages.isEmpty()) {
				Page firstPage = (Page) pages.get(0);
				if (firstPage != null) {
					final int leftFirst = firstPage.x;
					final int topFirst = firstPage.y;
					// The source rectangle is one measured width wide and starts at the page's x
					// offset. That offset is 0 for the front page, so the front page shows its
					// left strip.
					final int rightFirst = firstPage.x + getMeasuredWidth();
					final int bottomFirst = firstPage.y + firstPage.height;
					firstPage.srcRect.set(leftFirst, topFirst, rightFirst, bottomFirst);
					// The destination always starts at the view's top-left corner and is one
					// measured width wide. With fixedHeight set, the bitmap's full height is
					// scaled into that height.
					firstPage.dstRect
							.set(0, 0, getMeasuredWidth(), fixedHeight > 0 ? fixedHeight : firstPage.height);
				}

				Page secondPage = null;
				if (pages.isEmpty() || pages.size() < 2 || pages.get(1) == null) {
					secondPage = null;
				} else {
					secondPage = (Page) pages.get(1);
				}
				if (secondPage != null) {
					// Moves the source to the page's right end. With an 800-pixel-wide bitmap and
					// a 480-pixel measured width, x becomes 320 and srcRect spans 320 to 800. A
					// bitmap narrower than the view gives a negative x.
					secondPage.x = secondPage.width - getMeasuredWidth();
					secondPage.y = 0;
					final int leftSecond = secondPage.x;
					final int topSecond = secondPage.y;
					final int rightSecond = secondPage.x + getMeasuredWidth();
					final int bottomSecond = secondPage.y + secondPage.height;
					secondPage.srcRect.set(leftSecond, topSecond, rightSecond, bottomSecond);
					secondPage.dstRect.set(0, 0, getMeasuredWidth(), fixedHeight > 0 ? fixedHeight
							: secondPage.height);
				}
			}
		}
	}

	/**
	 * Replaces both page bitmaps through the same loadPages path the constructors use. The
	 * rectangles are recomputed only on the next measure pass.
	 */
	public final void setLoadingImageID(int secondHeaderImage, int secondPageImaged) {
		loadPages(secondHeaderImage, secondPageImaged);
	}

	/**
	 * 移动的步数
	 */
	public final void setMoveStep(int moveStep) {
		// Zero and negative steps are ignored and leave the previous value in place.
		if (moveStep > 0) {
			this.moveStep = moveStep;
		}
	}

	/**
	 * 刷新时长
	 */
	public final void setRefreshTime(int refreshTime) {
		// Unlike moveStep, a refresh time of 0 is accepted here; only negative values are ignored.
		if (refreshTime >= 0) {
			this.refreshTime = refreshTime;
		}
	}
}
