/*
 * Two-tab host that embeds HotListAct under the tabs through the LocalActivityManager. Tapping a
 * tab that is not already selected updates both tabs' selected state and relaunches the list with
 * a different TYPE. The host's own intent URI is passed on unchanged. The first tab is selected
 * and opened in onCreate.
 */
package com.wellato.android.yocai.adviser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.AbsHome;

public class HotPlateAct extends AbsHome implements View.OnClickListener {

	private LinearLayout strategyTab;

	private LinearLayout reportTab;

	/**
	 * Holds the tab currently shown; onClick compares against it, so tapping the open tab does
	 * nothing.
	 */
	private View selectedTab;

	private ViewGroup contentContainer;

	private Uri dataUri;

	/**
	 * Tab 1 sends TYPE 0 and tab 2 sends TYPE 1. Any other value leaves TYPE unset, and HotListAct
	 * then falls back to 0.
	 */
	private void openTab(int type) {
		findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
		final Intent intent = new Intent(this, HotListAct.class);
		switch (type) {
			case 2:
				intent.putExtra("TYPE", 1);
				break;
			case 1:
				intent.putExtra("TYPE", 0);
				break;
			default:
				break;
		}
		intent.setData(dataUri);
		// The old activity's view is taken out of the container and every embedded activity is
		// removed before the new one starts. This keeps only one list in the container.
		final Activity activity = getLocalActivityManager().getCurrentActivity();
		if (activity != null) {
			contentContainer.removeView(activity.getWindow().getDecorView());
		}
		getLocalActivityManager().removeAllActivities();
		// The same "pack_content" id is used every time; the removeAllActivities above makes sure
		// a new list starts for each tab change.
		contentContainer.addView(getLocalActivityManager().startActivity("pack_content", intent).getDecorView());
		findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
	}

	private void setTabSelected(boolean strategy, boolean report) {
		strategyTab.setSelected(strategy);
		reportTab.setSelected(report);
	}

	@Override
	protected final void setupContent(FrameLayout parent) {
		setContentView(R.layout.act_strategy_report_tab);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_strategy:
				if (selectedTab != strategyTab) {
					setTabSelected(true, false);
					selectedTab = strategyTab;
					openTab(1);
				}
				break;
			case R.id.title_report:
				if (selectedTab != reportTab) {
					setTabSelected(false, true);
					selectedTab = reportTab;
					openTab(2);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		contentContainer = (ViewGroup) findViewById(R.id.content_container);

		// Passed on as-is so the embedded HotListAct can parse create_date from it.
		dataUri = getIntent().getData();
		((TextView) findViewById(R.id.tv_report)).setText("当季热门板块");
		((TextView) findViewById(R.id.tv_strategy)).setText("当日热门板块");
		strategyTab = (LinearLayout) findViewById(R.id.title_strategy);
		strategyTab.setOnClickListener(this);
		reportTab = (LinearLayout) findViewById(R.id.title_report);
		reportTab.setOnClickListener(this);
		strategyTab.setSelected(true);
		selectedTab = strategyTab;
		openTab(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
