/*
 * Hosts three checkable tabs whose content is a child activity embedded in a container view.
 * onCreate titles the screen from the passed menu item, wires the tabs to onClick and loads the
 * first tab. A click goes through selectTab, which ignores the tab already checked, and loadTab
 * builds the intent that switchActivity starts in place of the previous child. The menu item
 * received in the intent is passed on to every child.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.ui.AbsHome;

public class FinanceIndexTabAct extends AbsHome implements View.OnClickListener {
	/**
	 * Holds the live instance from onCreate until onDestroy.
	 */
	private static FinanceIndexTabAct instance = null;
	private CheckedTextView dataTab, relativeTab, marketTab, currentTab;
	private ViewGroup contentContainer;
	private MenuItem2 menu;

	/**
	 * Detaches the old child's window view before removing all children, so the container keeps no
	 * view of a destroyed activity. With the id "pack_content" freed, the new intent starts a new
	 * child whose window view is then attached.
	 */
	private void switchActivity(Intent intent) {
		Activity oldTab = getLocalActivityManager().getCurrentActivity();
		if(oldTab != null) {
			View oldFace = oldTab.getWindow().getDecorView();
			contentContainer.removeView(oldFace);
		}
		getLocalActivityManager().removeAllActivities();
		Window newTab = getLocalActivityManager().startActivity("pack_content", intent);
		View face = newTab.getDecorView();
		contentContainer.addView(face);
	}
	
	
	/**
	 * Index 1 shows the content screen; 2 and 3 both show the relation screen, told apart by the
	 * "key" extra. Any other index only toggles the loading indicator.
	 */
	private void loadTab(int index){
		findViewById(R.id.item_loading_progress).setVisibility(View.VISIBLE);
		Intent intent = null;
		switch (index) {
		case 1:
			intent = new Intent(this, FinanceIndexContentAct.class);
			intent.putExtra("menu", menu);
			switchActivity(intent);
			break;
		case 2:
			intent = new Intent(this, CjRelationAct.class); 
			intent.putExtra("menu", menu);
			intent.putExtra("key", "finance relative");
			switchActivity(intent);
		   break;
		case 3:
			intent = new Intent(this, CjRelationAct.class); 
			intent.putExtra("menu", menu);
			intent.putExtra("key", "finance affect market");
			switchActivity(intent);
			break;
		default:
			break;
		}
		
		findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
	}
	
	/**
	 * currentTab must be non-null, which onCreate ensures before any click can arrive. Selecting
	 * the tab already checked does nothing, so a tab is never reloaded by a second tap.
	 */
	private void selectTab(CheckedTextView tab, int index) {
		if(currentTab != tab) {
			tab.setChecked(true);
			currentTab.setChecked(false);
			currentTab = tab;
			
			loadTab(index);
		}
	}

	@Override
	protected final void setupContent(FrameLayout parent) {
		LayoutInflater inflater = getLayoutInflater();
		View content = inflater.inflate(R.layout.act_finance_index_tab, null);
		parent.addView(content, fullScreenParams);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        
    	menu = (MenuItem2) getIntent().getSerializableExtra("menu");
		if(menu != null) {
			String title = menu.name;
			if(!TextUtils.isEmpty(title)) {
				// Keeps only the text before the first "(": "Gold(USD)" gives p = 4 and the title
				// "Gold". A "(" at index 0, or none at all, leaves the title whole.
				int p = title.indexOf("(");
				if(p > 0) {
					title = title.substring(0, p);
				}
				TextView titleView =  (TextView)findViewById(R.id.tv_title);
				titleView.setText(title);
			}
		}
    	
    	initTitleBar();
    	setMenuVisible(false);
    	
    	contentContainer = (ViewGroup) findViewById(R.id.metal_content_container);
    	dataTab = (CheckedTextView) findViewById(R.id.tv_data);
    	dataTab.setOnClickListener(this);
    	relativeTab = (CheckedTextView) findViewById(R.id.tv_relative);
    	relativeTab.setOnClickListener(this);
    	marketTab = (CheckedTextView) findViewById(R.id.tv_affect_market);
    	marketTab.setOnClickListener(this);
    	
    	// The first tab is checked and loaded directly rather than through selectTab, which needs
    	// currentTab to be set already.
    	dataTab.setChecked(true);
    	loadTab(1);
    	currentTab = dataTab;
    
    }

	@Override
	protected void onDestroy() {
		contentContainer = null;
		super.onDestroy();
		instance = null;
	}
	
	@Override
	public void onClick(View v) {
    	int id = v.getId();
    	switch(id) {
    		case R.id.tv_data:
    			selectTab(dataTab, 1);
    			break;
    		case R.id.tv_relative:
    			selectTab(relativeTab, 2);
    			break;
    		case R.id.tv_affect_market:
    			selectTab(marketTab, 3);
    			break;
    	}		
		
	}

	@Override
	protected final boolean isFirstLaunch() {
		return false;
	}

}
