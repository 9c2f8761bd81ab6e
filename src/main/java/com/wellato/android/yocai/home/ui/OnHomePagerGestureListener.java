/*
 * Callback that HomePagerGestureHandler calls with the GestureDetector's fling velocities.
 */
package com.wellato.android.yocai.home.ui;

/** HomePager 上的快速滑动（手势开着时） */
public interface OnHomePagerGestureListener {

	void onFling(HomePager pager, float velocityX, float velocityY);
}
