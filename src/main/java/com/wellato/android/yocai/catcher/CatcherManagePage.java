/*
 * Shows one tab per catcher kind, four in all, each embedding the catcher list page for that kind.
 * Title-bar buttons add a catcher or open history. The selected tab decides the current kind:
 * onTabChanged stores it, retitles the bar, shows or hides the add button by the kind's catcher
 * count and wires the click handlers. onClick then acts on that stored kind. A static instance
 * reference lets the embedded list pages forward key events and results here.
 */
package com.wellato.android.yocai.catcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.util.ToastUtil;

/**
 * Catcher management page.
 */
public final class CatcherManagePage extends AbsHome implements View.OnClickListener, TabHost.OnTabChangeListener {
	
	/** singleton instance of "this". */
	private static CatcherManagePage instance = null;

	/** catcher type. */
	private CatcherKind catcherType = null;

	// -------- life --------
	/** instance getter. */
	public static final CatcherManagePage getInstance() {
		return instance;
	}

	/** manual launch utility method. */
	public static final void launch(final Context context, final CatcherKind type) {
		// NEW_TASK allows launching from a non-activity context, and the kind travels in the
		// "type" extra.
		final Intent toLaunch = new Intent(context, CatcherManagePage.class);
		toLaunch.putExtra("type", type);
		toLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(toLaunch);
	}

	private void addTab(CatcherKind type, TabHost tabHost, int rid) {
		// The tab id is the kind's enum name, which onTabChanged maps back to a kind.
		TabHost.TabSpec spec = tabHost.newTabSpec(type.name());
		String name = CatcherTypes.getTypeName(getApplicationContext(), type);
		// Drops the last two characters of the localized type name to form the shorter tab label.
		name = name.substring(0, name.length() - 2);
		TextView indicator = (TextView) getLayoutInflater().inflate(R.layout.item_catcher_tab, null);
		indicator.setText(name);
		indicator.setBackgroundResource(rid);
		spec.setIndicator(indicator);
		Intent intent = new Intent(getApplicationContext(), CatcherListPage.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        spec.setContent(intent);
		tabHost.addTab(spec);
	}
	
	/** add content to container. */
	@Override
	protected final void setupContent(final FrameLayout container) {
		container.addView(getLayoutInflater().inflate(R.layout.page_catcher_manage, null), fullScreenParams);
	}

	// -------- activity methods --------
	/** {@inheritDoc} */
	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {

		// title bar buttons are pressed.
		case R.id.title_catcher_add:
			
			Context context = getApplicationContext();
			CatcherKind type = catcherType;
			CatcherManager.getInstance(context);
			
			// all catchers are full
			if (CatcherManager.isFull(context, type)) {
				// get type name string
				String typeName = CatcherTypes.getTypeName(getApplicationContext(), type);
				// Shown when the kind is full; the format receives the type name and the manager's
				// maximum count.
				ToastUtil.show(String.format(getString(R.string.catcher_over), typeName, CatcherManager.getMaxCount()));
			} else {
				Intent intent = new Intent(getApplicationContext(), CatcherSettingPage.class);
				intent.putExtra("type", type);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 110; the settings page receives the kind the new catcher will
				// belong to.
				startActivityForResult(intent, 110);
			}
			break;
			
		case R.id.title_catcher_history:
		// Both history buttons share one handler, which opens history for the kind of the current
		// tab.
		case R.id.button_catcher_history:
			CatcherKind type2 = catcherType;
			Intent intent2 = new Intent(getApplicationContext(), CatcherHistoryPage.class);
			intent2.putExtra("type", type2);
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected final void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		instance = this;

		initTitleBar();

		setTitleBarVisible(true);
		catcherType = (CatcherKind) getIntent().getSerializableExtra("type");
				
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		// The listener is set before any tab is added, so the first addTab, which selects tab 0,
		// already reaches onTabChanged.
		tabHost.setOnTabChangedListener(this);
		addTab(CatcherKind.FIRST, tabHost, R.drawable.btn_round_rect_left);
		addTab(CatcherKind.SECOND, tabHost, R.drawable.btn_round_rect_center);
		// Tab order fixes the indices, with FIRST through FOURTH as tabs 0 to 3. The left, center
		// and right backgrounds give a segmented look.
		addTab(CatcherKind.THIRD, tabHost, R.drawable.btn_round_rect_center);
		addTab(CatcherKind.FOURTH, tabHost, R.drawable.btn_round_rect_right);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onTabChanged(final String tabId) {
		// Maps the tab id back to a kind; every later click uses this stored kind.
		CatcherKind type = CatcherTypes.fromTabId(tabId);
		catcherType = type;
		
		// update tab title
		((TextView)findViewById(R.id.title_catcher_text)).setText(CatcherTypes.getTypeName(getApplicationContext(), type));
			
		// turn off add button if max has been reached
		Context context = getApplicationContext();
		CatcherManager.getInstance(context);
		int catcher_count = CatcherManager.getCount(context, type);
		View btn_add = findViewById(R.id.title_catcher_add);
		View btn_add_line = findViewById(R.id.title_catcher_add_line);
		// With 19 catchers the add button and its divider show; with 20 or more both are GONE.
		if (catcher_count < 20) {
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(this);
			btn_add_line.setVisibility(View.VISIBLE);
		}
		else {
			btn_add.setVisibility(View.GONE);
			btn_add_line.setVisibility(View.GONE);
		}

		// history buttons.
		findViewById(R.id.title_catcher_history).setOnClickListener(this);
		// These listeners are set again on every tab change, and each call replaces the previous
		// listener.
		findViewById(R.id.button_catcher_history).setOnClickListener(this);
	}
	
}
