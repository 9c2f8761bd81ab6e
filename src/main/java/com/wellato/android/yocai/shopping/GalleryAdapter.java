/*
 * Feeds GoodDetailAct's image array to a Gallery as 240 by 240 ImageViews, reading the array and
 * loader straight from the activity's fields. Each bind asks the loader's cache for a scaled image
 * and falls back to the loader's placeholder. With no loader, the view gets a null drawable.
 */
package com.wellato.android.yocai.shopping;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.graphics.drawable.Drawable;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 商品详情的图片：每张一个 ImageView，图片由详情页的 GalleryLoader 下载、缩好（下载完时它刷新这个适配器）
 */
final class GalleryAdapter extends BaseAdapter {

	/** 每张图的边长（像素） */
	private static final int SIZE = 240;

	private final GoodDetailAct act;

	GalleryAdapter(GoodDetailAct act) {
		this.act = act;
	}

	public int getCount() {
		// A null image array means no rows.
		return act.images == null ? 0 : act.images.length;
	}

	public Object getItem(int position) {
		// Assumes images is non-null and the position is in range.
		return act.images[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is already an ImageView.
		final ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(act);
		view.setLayoutParams(new Gallery.LayoutParams(SIZE, SIZE));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Drawable image = null;
		if (act.galleryLoader != null) {
			image = act.galleryLoader.getCache().load(act.galleryLoader, act.images[position], SIZE, SIZE);
			if (image == null) {
				image = act.galleryLoader.getPlaceholder();
			}
		}
		view.setImageDrawable(image);
		return view;
	}
}
