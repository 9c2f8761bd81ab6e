/*
 * Shows a grid of three calendar categories that leads to the calendar home page. onCreate fills
 * the category list, builds a CategoryAdapter over it for the grid, and hands grid clicks to a
 * CategoryClickListener. The static openCalendar helper starts CalendarHome with a category key as
 * the "calendar" extra.
 */
package com.wellato.android.yocai.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.AbsHome;

import java.util.ArrayList;

public final class CalendarCategoryPage extends AbsHome {

	/**
	 * Filled only in onCreate, in the order the entries are added, and then passed to the grid's
	 * adapter.
	 */
	private final ArrayList categories;

	public CalendarCategoryPage() {
	        categories = new ArrayList();
	}

	// Opens the calendar home page for the chosen category.
	static void openCalendar(CalendarCategoryPage page, String calendar)
	{
	    Intent intent = new Intent(page.getApplicationContext(), CalendarHome.class);
	    intent.addFlags(876609536);
	    // The key passed in, such as "cjcal", reaches CalendarHome under the "calendar" extra.
	    intent.putExtra("calendar", calendar);
	    page.startActivity(intent);
	}

	@Override
	protected final void setupContent(FrameLayout framelayout)
	{
	    // The view is inflated without a parent, so its size comes from fullScreenParams given to
	    // addView.
	    framelayout.addView(getLayoutInflater().inflate(R.layout.page_calendar_category, null), fullScreenParams);
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
	    super.onCreate(bundle);
	    setTitleRes(R.string.home_package_yowa_calendar);
	    setBackVisible(false);
	    // Each entry pairs a category key with its display label, and the three entries are added
	    // in this order.
	    categories.add(new CategoryItem(this, "cjcal", getString(R.string.home_package_yowa_cj_calendar)));
	    categories.add(new CategoryItem(this, "ylcal", getString(R.string.home_package_yowa_yl_calendar)));
	    categories.add(new CategoryItem(this, "tycal", getString(R.string.home_package_yowa_ty_calendar)));
	    Context context = getApplicationContext();
	    GridView gridview = (GridView)findViewById(R.id.calendar_category_grid);
	    ArrayList arraylist = categories;
	    CategoryAdapter categoryadapter = new CategoryAdapter(this, context, arraylist);
	    gridview.setAdapter(categoryadapter);
	    gridview.setOnItemClickListener(new CategoryClickListener(this, categoryadapter));
	}
}
