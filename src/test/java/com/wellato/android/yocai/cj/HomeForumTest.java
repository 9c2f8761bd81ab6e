/*
 * Starts the forum placeholder and checks that it shows the coming-soon tip, with only the second
 * tip button visible, and that clicking that button finishes the activity.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.view.View;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The forum placeholder: the coming-soon tip, one button, which closes it. */
public class HomeForumTest extends AppTestCase {

	@Test
	public void showsTheComingSoonTipAndClosesOnConfirm() {
		final HomeForumAct screen = start(HomeForumAct.class, new Intent(RuntimeEnvironment.getApplication(), HomeForumAct.class));
		assertTrue(visibleText(screen.getWindow().getDecorView()).contains("近期上线，敬请期待！"));
		// The first button of the tip layout is hidden, which leaves a single button.
		assertEquals(View.GONE, screen.findViewById(R.id.user_login_tip_button1).getVisibility());
		screen.findViewById(R.id.user_login_tip_button2).performClick();
		assertTrue(screen.isFinishing());
	}
}
