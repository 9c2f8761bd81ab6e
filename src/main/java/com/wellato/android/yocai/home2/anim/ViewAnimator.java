/*
 * Fades one view in or out with an AlphaAnimation of the given length, and hide sets the view to
 * GONE once the fade ends.
 */
package com.wellato.android.yocai.home2.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 让一个视图淡入（show）或淡出后隐藏（hide），时长在构造时给定（毫秒）。
 * 两个视图在同一处互换时，各用一个 ViewAnimator，一个 hide、一个 show。
 */
public final class ViewAnimator {

	private final View view;
	private final long duration;

	public ViewAnimator(View view, long duration) {
		this.view = view;
		this.duration = duration;
	}

	/** 设为可见并从透明淡入 */
	public void show() {
		// Any fade still running on the view is dropped first, so the new fade starts from its own
		// start value.
		view.clearAnimation();
		view.setVisibility(View.VISIBLE);
		final Animation fadeIn = new AlphaAnimation(0.0F, 1.0F);
		fadeIn.setDuration(duration);
		view.startAnimation(fadeIn);
	}

	/** 淡出，结束后设为 GONE；已经不可见时直接设为 GONE */
	public void hide() {
		view.clearAnimation();
		// INVISIBLE also counts as not visible here, so it becomes GONE at once without a fade.
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.GONE);
			return;
		}
		final Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
		fadeOut.setDuration(duration);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Visibility stays VISIBLE during the fade so the animation can be drawn, and GONE
				// is set only when it ends.
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(fadeOut);
	}
}
