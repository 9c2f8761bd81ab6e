/*
 * Drives the app from its launcher intent twice. On the first launch the splash finishes and hands
 * off to a three-page intro. A touch on the intro's last page closes it and asks for the home
 * screen with is_home set to 1. A second launch in the same test is expected to skip the intro and
 * go straight home, so the two halves must stay in this order.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.home2.ui.IntroductotyPageAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

	/**
	 * Asks the package manager for the launch intent of the app's own package, so the test enters
	 * wherever the manifest's launcher entry points, as a real tap on the icon would.
	 */
	private Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void firstRunShowsTheIntroThenLaterRunsGoHome() {
		final Activity start = startFromIntent(launcher());
		assertTrue(start instanceof StartAct);
		// Waiting on isFinishing keeps the test from looking for the next activity before the
		// splash has handed off.
		waitFor("the splash to end", new Condition() {
			public boolean holds() {
				return start.isFinishing();
			}
		});
		final Activity intro = follow(start);
		assertTrue(intro instanceof IntroductotyPageAct);
		final ViewPager pager = (ViewPager) intro.findViewById(R.id.vp_introductory);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		View last = null;
		// The page that has a click listener is taken as the last page; if no child has one, last
		// stays null and the touch below throws a NullPointerException.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		// A lone ACTION_DOWN at (10, 10) is expected to close the intro, so the page must react on
		// touch down and not only on a full click.
		last.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(intro.isFinishing());
		final Intent home = Shadows.shadowOf(intro).getNextStartedActivity();
		assertEquals(1, home.getIntExtra("is_home", 0));
		assertTrue(startFromIntent(home) instanceof HomePage);

		final Activity again = startFromIntent(launcher());
		waitFor("the splash to end", new Condition() {
			public boolean holds() {
				return again.isFinishing();
			}
		});
		assertTrue(follow(again) instanceof HomePage);
	}
}
