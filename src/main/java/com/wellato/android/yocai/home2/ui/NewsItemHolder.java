/*
 * Holds the views of one NewsSwitcher row and the item index it shows.
 */
package com.wellato.android.yocai.home2.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * NewsSwitcher 的一行：标题、图片与它显示的是第几条
 */
final class NewsItemHolder {
	TextView titleView;
	ImageView pictureView;
	int index;
}
