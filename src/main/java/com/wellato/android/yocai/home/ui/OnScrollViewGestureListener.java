/*
 * Callback that ScrollViewGestureHandler calls with the GestureDetector's fling velocities.
 */
package com.wellato.android.yocai.home.ui;

/** ScrollViewPager 上的快速滑动（手势开着时） */
public interface OnScrollViewGestureListener {

	void onFling(ScrollViewPager pager, float velocityX, float velocityY);
}
