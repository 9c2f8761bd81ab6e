/*
 * Shows two header tabs that swap the screen embedded in content_container. currentTab records
 * which header is selected, so a click on the selected header does nothing. switchContent(1)
 * starts the strategy screen, and switchContent(2) starts ReportListAct with data "0".
 * showActivity removes the previous screen's view and all local activities, then starts the new
 * one under the fixed id "pack_content" and adds its window view to the container.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.ui.AbsHome;

/**
 * 喵点
 */
public class MiaoOpinionAct extends AbsHome implements View.OnClickListener {
	
	private LinearLayout strategyTab;
	private LinearLayout reportTab;
	private View currentTab;
	private ViewGroup contentContainer;

	@Override
	protected final void setupContent(FrameLayout layout) {
		// Sets the activity's content view directly to act_strategy_report_tab instead of adding
		// to the given layout. The views found in onCreate come from this layout.
		setContentView(R.layout.act_strategy_report_tab);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_strategy:
			// Skips reloading when the strategy tab is already shown.
			if (currentTab != strategyTab) {
				setTabSelected(true, false);
				currentTab = strategyTab;
				switchContent(1);
			}
			break;
		case R.id.title_report:
			if (currentTab != reportTab) {
				setTabSelected(false, true);
				currentTab = reportTab;
				switchContent(2);
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackExitEnabled(false);
		contentContainer = (ViewGroup) findViewById(R.id.content_container);
		strategyTab = (LinearLayout) findViewById(R.id.title_strategy);
		strategyTab.setOnClickListener(this);
		reportTab = (LinearLayout) findViewById(R.id.title_report);
		reportTab.setOnClickListener(this);
		// The first screen is chosen here without going through onClick, so currentTab must be set
		// alongside it.
		strategyTab.setSelected(true);
		currentTab = strategyTab;
		switchContent(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// 选中指定的Tab标签。
	private void setTabSelected(boolean isStrategySelected, boolean isReportSelected){
		strategyTab.setSelected(isStrategySelected);
		reportTab.setSelected(isReportSelected);
	}
	
	// 切换界面
	private void switchContent(int type){
		findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
		Intent intent;
		switch (type) {
		
		case 1:
			intent = IntentFactory.create(this, "com.wellato.android.yocai.strategy");
			intent.putExtra("TYPE", ContentType.stock);
			showActivity(intent);
			break;
			
		case 2:
			intent = new Intent(this, ReportListAct.class);
			// ReportListAct parses "0" as list mode 0, which requests the report list with request
			// type "1" and reads TYPE as its content type.
			intent.putExtra("data", "0");
			intent.putExtra("TYPE", ContentType.stock);
			showActivity(intent);
			break;
		}
		findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
	}
	
	private void showActivity(Intent intent){
		Activity current = this.getLocalActivityManager().getCurrentActivity();
		if (current != null) {
			// The old window view must come out of the container before removeAllActivities
			// destroys its activity. Clearing the activities means starting under the reused id
			// "pack_content" creates a new activity and does not return the one already recorded.
			contentContainer.removeView(current.getWindow().getDecorView());
		}
		this.getLocalActivityManager().removeAllActivities();
		contentContainer.addView(getLocalActivityManager().startActivity("pack_content", intent).getDecorView());
	}
	
}
