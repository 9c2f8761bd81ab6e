/*
 * Starts CityPicker for the group-buying city type and checks the initial groups and their cities,
 * then taps 重庆 and checks that the picker sets an OK result carrying the city name.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.wellato.android.yocai.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** The city picker (CityPicker, CITY_TYPE): the cities of market.db for that use, by initial; a tap returns the city. */
public class CityPickerTest extends AppTestCase {

	@Test
	public void listsTheCitiesOfTheUseAndReturnsOne() {
		final CityPicker screen = start(CityPicker.class, new Intent(RuntimeEnvironment.getApplication(), CityPicker.class)
				.putExtra("CITY_TYPE", CityType.TUANGOU));
		final ExpandableListAdapter cities = screen.getExpandableListAdapter();
		// Seven initials are listed; group 1 is C with two cities, the second being 重庆.
		assertEquals(7, cities.getGroupCount());
		assertEquals("C", visibleText(cities.getGroupView(1, false, null, screen.getExpandableListView())).trim());
		assertEquals(2, cities.getChildrenCount(1));
		final View chongqing = cities.getChildView(1, 1, true, null, screen.getExpandableListView());
		assertEquals("重庆", visibleText(chongqing).trim());
		// A child click sets RESULT_OK with the city's name under CITY_NAME.
		screen.onChildClick(screen.getExpandableListView(), chongqing, 1, 1, 0);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
		assertEquals("重庆", Shadows.shadowOf(screen).getResultIntent().getCharSequenceExtra("CITY_NAME").toString());
	}
}
