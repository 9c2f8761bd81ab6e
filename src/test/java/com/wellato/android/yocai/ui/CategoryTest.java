/*
 * Starts CategoryAct by class name, waits until the pager shows the server's categories, and
 * checks that tapping the second category of the first page opens MoreVarietiesAct with that
 * category's data.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.widget.GridView;

import com.wellato.android.yocai.AppTestCase;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CategoryData;
import com.wellato.android.yocai.home.ui.HomePager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The news market (CategoryAct, as AbsHome.openCategory starts it): the server's categories (5002); a category opens its shelf. */
public class CategoryTest extends AppTestCase {

	@Test
	public void showsTheServersCategoriesAndOpensOne() {
		final CategoryAct screen = start(CategoryAct.class,
				new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.wellato.android.yocai.ui.CategoryAct"));
		final HomePager pager = (HomePager) screen.findViewById(R.id.view_pager);
		// The categories come from the server, so the test waits until a server category name is
		// shown.
		waitFor("the server's categories", new Condition() {
			public boolean holds() {
				return visibleText(pager).contains("房产");
			}
		});
		// The pager's first child is the first grid page; position 0 shows 财经.
		final GridView page = (GridView) pager.getChildAt(0);
		assertTrue(visibleText(page.getAdapter().getView(0, null, page)).contains("财经"));
		// Position 1 holds the category with code gp.
		page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
		final Intent open = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals("com.wellato.android.yocai.ui.MoreVarietiesAct", open.getComponent().getClassName());
		assertEquals("gp", ((CategoryData) open.getSerializableExtra("category_data")).code);
	}
}
