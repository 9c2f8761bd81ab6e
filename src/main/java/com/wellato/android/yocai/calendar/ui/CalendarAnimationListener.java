/*
 * Reacts only to the end of the switcher's incoming animation, so a page switch is reported once
 * even though the outgoing animation also ends.
 */
package com.wellato.android.yocai.calendar.ui;

import android.view.animation.Animation;

/** 换页动画结束：监听移到新页并报告新月份 */
final class CalendarAnimationListener implements Animation.AnimationListener {

	private final CalendarSwitcher switcher;

	CalendarAnimationListener(CalendarSwitcher switcher) {
		this.switcher = switcher;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		if (animation == switcher.getInAnimation()) {
			CalendarSwitcher.onSwitchFinished(switcher);
		}
	}
}
