/*
 * Hosts a tab bar whose six tabs load content inside this activity or, for the form tab, open
 * ReportFormAct as a separate screen. onClick maps a tab view to a code from 1 to 6 and passes it
 * to switchTab, which updates the highlight state and starts the chosen intent. Embedded content
 * runs through the LocalActivityManager under one id, and its window replaces the previous one in
 * contentContainer. selectedTab and activeTab track the highlighted tab; onClick uses selectedTab
 * to ignore taps on the tab already shown, and tabs 2 and 3 need a logged-in user.
 */
package com.wellato.android.yocai.adviser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserLoginTipPage;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.cj.ReportListAct;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.usercenter.UserCenterAct;

/**
 * 交易顾问主界面（Tab）
 */
public class TradeAdviserAct extends AbsHome implements View.OnClickListener {
	/**
	 * Set when the form tab is tapped and cleared only once a logged-in user gets the report form,
	 * so it stays true after a redirect to the login tip.
	 */
	private boolean loginPending = false;
	private ViewGroup contentContainer;
	private LinearLayout judgmentTab;
	private LinearLayout formTab;
	private LinearLayout reportTab;
	private LinearLayout likeTab;
	private LinearLayout recommendTab;
	private LinearLayout accountTab;
	/**
	 * Tab whose content is current; onClick compares against it to skip repeated taps.
	 */
	private View selectedTab;
	/**
	 * Tab highlighted before the form screen opened; tab 2 re-selects it, so the form tab never
	 * becomes selectedTab.
	 */
	private View activeTab;
	
	/**
	 * Codes are 1 judgment, 2 form, 3 report, 4 like, 5 recommend and 6 account; any other code
	 * only shows and hides the progress view. Tabs 5 and 6 leave the highlight to onClick.
	 */
	private void switchTab(final int tab) {
		findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
		UserInfo account = UserManager.getInstance(getApplicationContext()).getCurrentUser();
		Intent intent = null;
		switch (tab) {
		case 1:
			setTabSelection(true, false, false, false, false);
			selectedTab = judgmentTab;
			activeTab = judgmentTab;
			intent = IntentFactory.create(this, "com.wellato.android.yocai.home_stock");
			showContentActivity(intent);
			break;
		case 2:
			if (account != null) {
				// The form opens as its own activity, so the previously active tab stays
				// highlighted and the embedded content keeps running.
				activeTab.setSelected(true);
				selectedTab = activeTab;
				intent = new Intent(this, ReportFormAct.class);
				startActivity(intent);
			}else {
				showUserGuide();
			}
			break;
		case 3:
			if (account != null) {
				setTabSelection(false, true, false, false, false);
				selectedTab = reportTab;
				activeTab = reportTab;
				intent = new Intent(this, ReportListAct.class);
				// The data extra tells the two ReportListAct tabs apart: "1" here, "0" for the
				// like tab.
				intent.putExtra("data", "1");
				showContentActivity(intent);
			}else {
				showUserGuide();
			}
			break;
		case 4:
			setTabSelection(false, false, true, false, false);
			selectedTab = likeTab;
			activeTab = likeTab;
			intent = new Intent(this, ReportListAct.class);
			intent.putExtra("data", "0");
			intent.putExtra("TYPE", ContentType.stock);
			showContentActivity(intent);
			break;
		case 5:
			intent = IntentFactory.create(this, "com.wellato.android.yocai.metal_list");
			showContentActivity(intent);
			break;
		case 6:
			intent = new Intent(this, UserCenterAct.class);
			intent.putExtra("usercenter_launcher_flag", true);
			showContentActivity(intent);
			break;
		default:
			break;
		}
		findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
	}

	private void showContentActivity(Intent intent) {
		Activity currentActivity = getLocalActivityManager().getCurrentActivity();
		if (currentActivity != null) {
			// The old window's view is detached before removeAllActivities destroys its activity,
			// and clearing frees the pack_content id so the new intent starts a fresh child.
			contentContainer.removeView(currentActivity.getWindow().getDecorView());
		}
		getLocalActivityManager().removeAllActivities();
		Window window = getLocalActivityManager().startActivity(
				"pack_content", intent);
		contentContainer.addView(window.getDecorView());
	}
	
	/**
	 * 将tab版块设为选中（表单tab始终取消选中）
	 * @param judgment 判断tab是否选中
	 * @param report 报告tab是否选中
	 * @param like 自选tab是否选中
	 * @param recommend 推荐tab是否选中
	 * @param account 账户管理tab是否选中
	 */
	private void setTabSelection(final boolean judgment,final boolean report,final boolean like,final boolean recommend,final boolean account) {
		judgmentTab.setSelected(judgment);
		formTab.setSelected(false);
		reportTab.setSelected(report);
		likeTab.setSelected(like);
		recommendTab.setSelected(recommend);
		accountTab.setSelected(account);
	}
	
	private void showUserGuide() {
		Intent intent = new Intent(this, UserLoginTipPage.class);
		startActivity(intent);
	}
	@Override
	protected final void setupContent(FrameLayout frame) {
		// The frame argument is not used; the tab layout replaces the whole content view.
		setContentView(R.layout.act_trade_adviser_tab);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackExitEnabled(false);
		contentContainer = (ViewGroup)findViewById(R.id.content_container);
		judgmentTab = (LinearLayout)findViewById(R.id.title_judgment);
		judgmentTab.setOnClickListener(this);
		formTab = (LinearLayout)findViewById(R.id.title_form);
		formTab.setOnClickListener(this);
		reportTab = (LinearLayout)findViewById(R.id.title_report);
		reportTab.setOnClickListener(this);
		likeTab = (LinearLayout)findViewById(R.id.title_like);
		likeTab.setOnClickListener(this);
		recommendTab = (LinearLayout)findViewById(R.id.title_recomment);
		recommendTab.setOnClickListener(this);
		accountTab = (LinearLayout)findViewById(R.id.title_account_manager);
		accountTab.setOnClickListener(this);
		// Starts on the judgment tab; switchTab(1) loads its content.
		judgmentTab.setSelected(true);
		selectedTab = judgmentTab;
		activeTab = judgmentTab;
		switchTab(1);
	}
	@Override
	public void onClick(View v) {
		UserInfo account = UserManager.getInstance(getApplicationContext()).getCurrentUser();
		switch(v.getId()){
		case R.id.title_judgment:
			if(selectedTab != judgmentTab){
				switchTab(1);
			}
			break;
		case R.id.title_form:
				if(selectedTab != formTab){
				loginPending = true;
				if(account != null){
					switchTab(2);
					loginPending = false;
				}else {
					showUserGuide();
				}
			}
			break;
		case R.id.title_report:
			if(selectedTab != reportTab){
			if(account != null){
				switchTab(3);
			}else {
				showUserGuide();
			}
		}
			break;
		case R.id.title_like:
			if(selectedTab != likeTab){
				switchTab(4);	
			}
			break;
		case R.id.title_recomment:
			// Recommend and account have no already-selected check, so each tap reloads their
			// content.
			selectedTab = recommendTab;
			activeTab = recommendTab;
			setTabSelection(false, false, false, true, false);
			switchTab(5);
			break;
		case R.id.title_account_manager:
			selectedTab = accountTab;
			activeTab = accountTab;
			setTabSelection(false, false, false, false, true);
			switchTab(6);
			break;
		}
	}
}
