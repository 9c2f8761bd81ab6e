/*
 * Wraps two ImageViews, inflated from item_double_image into this frame, so callers can set two
 * pictures through one view. Each accessor looks up its child by id on every call, so the
 * inflation in both constructors has to run first. The background setters are rerouted. The
 * one-argument overrides put the picture into the second child's image slot instead of painting
 * this frame's own background. The image setters always target the first child.
 */
package com.wellato.android.yocai.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wellato.android.yocai.R;

public final class DoubleImageView extends FrameLayout {

	public DoubleImageView(Context context) {
		super(context);
		inflateLayout(context);
	}

	public DoubleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

	/**
	 * Attaching to this frame makes the layout's two ImageViews direct children, and every
	 * findViewById below depends on that.
	 */
	private void inflateLayout(Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_double_image, this, true);
	}

	private ImageView getSecondImageView() {
		return (ImageView) findViewById(R.id.home_item_icon_button02);
	}

	public final ImageView getFirstImageView() {
		return (ImageView) findViewById(R.id.home_item_icon_button01);
	}

	/**
	 * Images are cleared by pointing both children at the transparent colour resource, not by
	 * passing null.
	 */
	public final void clearImages() {
		getFirstImageView().setImageResource(android.R.color.transparent);
		getSecondImageView().setImageResource(android.R.color.transparent);
	}

	public final void clearBackgrounds() {
		getFirstImageView().setBackgroundResource(android.R.color.transparent);
		getSecondImageView().setBackgroundResource(android.R.color.transparent);
	}

	public final void setBackgroundBitmap(Bitmap background) {
		((ImageView) findViewById(R.id.home_item_icon_button02)).setImageBitmap(background);
	}

	/**
	 * Overriding this means a background set on this view replaces the second child's image, and
	 * the frame itself keeps no background.
	 */
	@Override
	public final void setBackgroundDrawable(Drawable background) {
		((ImageView) findViewById(R.id.home_item_icon_button02)).setImageDrawable(background);
	}

	/**
	 * When background1 is true, the drawable goes behind the first child's image as its
	 * background. When false, it becomes the second child's image, exactly like the one-argument
	 * form.
	 */
	public final void setBackgroundDrawable(Drawable background, boolean background1) {
		if (background1) {
			((ImageView) findViewById(R.id.home_item_icon_button01)).setBackgroundDrawable(background);
		} else {
			((ImageView) findViewById(R.id.home_item_icon_button02)).setImageDrawable(background);
		}
	}

	@Override
	public final void setBackgroundResource(int resid) {
		((ImageView) findViewById(R.id.home_item_icon_button02)).setImageResource(resid);
	}

	public final void setBackgroundResource(int resid, boolean background1) {
		if (background1) {
			((ImageView) findViewById(R.id.home_item_icon_button01)).setBackgroundResource(resid);
		} else {
			((ImageView) findViewById(R.id.home_item_icon_button02)).setImageResource(resid);
		}
	}

	public final void setImageBitmap(Bitmap bm) {
		((ImageView) findViewById(R.id.home_item_icon_button01)).setImageBitmap(bm);
	}

	public final void setImageDrawable(Drawable drawable) {
		((ImageView) findViewById(R.id.home_item_icon_button01)).setImageDrawable(drawable);
	}

	public final void setImageResource(int resId) {
		((ImageView) findViewById(R.id.home_item_icon_button01)).setImageResource(resId);
	}
}
