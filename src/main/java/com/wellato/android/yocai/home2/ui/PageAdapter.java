/*
 * Serves the views in IntroductotyPageAct.pageViews to a ViewPager, adding a page to the container
 * when it is shown and removing it when it is dropped.
 */
package com.wellato.android.yocai.home2.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页的页面适配器，页面取自 IntroductotyPageAct.pageViews
 */
class PageAdapter extends PagerAdapter {

	private final IntroductotyPageAct act;

	PageAdapter(IntroductotyPageAct act) {
		this.act = act;
	}

	@Override
	public int getCount() {
		return act.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View page = (View) act.pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page stays in pageViews and can be added again later.
		container.removeView((View) object);
	}
}
