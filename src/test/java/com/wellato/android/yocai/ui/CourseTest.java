/*
 * Starts the course screen with TYPE 102 and checks its text. It then ticks the box and submits,
 * and expects the screen to finish and the course_rise flag in the introductory preferences to be
 * false. A second start without TYPE must finish at once.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.CheckBox;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A feature's course (CourseAct, TYPE): shows it; a ticked box saves "don't show again"; no TYPE closes it. */
public class CourseTest extends AppTestCase {

	@Test
	public void showsTheCourseAndSavesTheChoice() {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseAct.class).putExtra("TYPE", 102);
		final CourseAct screen = start(CourseAct.class, intent);
		assertTrue(visibleText(screen.getWindow().getDecorView()).contains("当日强势股"));
		((CheckBox) screen.findViewById(R.id.chx_prompt)).setChecked(true);
		screen.findViewById(R.id.btn_submit).performClick();
		assertTrue(screen.isFinishing());
		// The default of true means a missing key would fail the check, so the flag must have been
		// written as false.
		assertFalse(screen.getSharedPreferences("introductory", 0).getBoolean("course_rise", true));

		// The intent carries no extras, so the screen finishes during start.
		assertTrue(start(CourseAct.class, new Intent(RuntimeEnvironment.getApplication(), CourseAct.class)).isFinishing());
	}
}
