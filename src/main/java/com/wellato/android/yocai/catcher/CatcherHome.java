/*
 * Hosts the catcher screen as a TabHost with three tabs, each running its own child activity
 * through the local activity manager. onCreate works out the catcher kind and passes it to every
 * tab in the same "type" extra. The kind comes from the "type" extra, or from the launch action
 * when that extra is null. A static reference to the live instance is held from onCreate to
 * onDestroy so that sibling pages can forward results and key events to it.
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

/**
 * Catcher Home.
 */
public final class CatcherHome extends AbsHome {

	/** singleton instance of "this". */
	private static CatcherHome instance = null;

	/** catcher type. */
	private CatcherKind catcherType = null;

	// -------- life --------
	/** instance getter. */
	public static final CatcherHome getInstance() {
		// Returns null before the first onCreate and after onDestroy, so callers must null-check
		// it.
		return instance;
	}

	/** manual launch utility method. */
	public static final void launch(final Context context) {
		final Intent toLaunch = new Intent(context, CatcherHome.class);
		// NEW_TASK lets this start from a non-activity context, which Android otherwise rejects.
		toLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(toLaunch);
	}

	/**
	 * Builds one tab from an inflated indicator with the given backgrounds and label, plus an
	 * intent whose page class is picked by tab kind. Every kind other than news and history falls
	 * through to the list page. The tab id is the enum constant's name.
	 */
	private void addTab(TabKind tabKind, String name, CatcherKind type, TabHost tabHost, int backgroundRid, int textRid) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tabKind.name());
		final View v = View.inflate(this, R.layout.quick_search_tab_indicator, null);
		v.setBackgroundResource(backgroundRid);
		TextView text = (TextView) v.findViewById(R.id.textview);
		text.setText(name);
	    text.setBackgroundResource(textRid);	
		spec.setIndicator(v);
		
		Intent intent = null;
		switch (tabKind) {
		case news:
			intent = new Intent(getApplicationContext(), CatcherNewsPage.class);
			intent.putExtra("type", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;

		case history:
			intent = new Intent(getApplicationContext(), CatcherHistoryPage.class);
			intent.putExtra("type", type);
			// Only the history tab receives the TITLEBAR extra, set to 0.
			intent.putExtra("TITLEBAR", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;

		default:
			intent = new Intent(getApplicationContext(), CatcherListPage.class);
			intent.putExtra("type", type);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		}

        spec.setContent(intent);
		tabHost.addTab(spec);
	}
	
	/** add content to container. */
	@Override
	protected final void setupContent(final FrameLayout container) {
		container.addView(getLayoutInflater().inflate(R.layout.page_catcher_home, null), fullScreenParams);
	}

	// -------- activity methods --------
	/** {@inheritDoc} */
	@Override
	protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** {@inheritDoc} */
	@Override
	protected final void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		instance = this;

		initTitleBar();

		setTitleBarVisible(true);

		CatcherKind type = (CatcherKind) getIntent().getSerializableExtra("type");
		// An explicit type extra wins; a null extra falls back to mapping the intent's action.
		catcherType = type != null ? type : CatcherTypes.fromAction(getIntent().getAction());
				
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Setup with the local activity manager must come before addTab, because the tab contents
		// are intents run as embedded activities.
		tabHost.setup(getLocalActivityManager());

		CatcherKind kind = catcherType;
		addTab(TabKind.news, getString(R.string.catcher_news_list), kind, tabHost, R.drawable.bg_tab_indicator_left, R.drawable.bg_tab_indicator_tv_left);
        addTab(TabKind.history, getString(R.string.catcher_history_list), kind, tabHost, R.drawable.bg_tab_indicator_center, R.drawable.bg_tab_indicator_tv_center);
        addTab(TabKind.catcher, getString(R.string.catcher_task_list), kind, tabHost, R.drawable.bg_tab_indicator_right, R.drawable.bg_tab_indicator_tv_right);
        
        // opened from a notification: show the history tab.
        if (getIntent().getBooleanExtra("FROM_NOTIFY", false)) {
        	// Index 1 is the history tab because the tabs are added in the order news, history,
        	// catcher.
        	tabHost.setCurrentTab(1);
        }
        
	}

	/** {@inheritDoc} */
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		catcherType = null;
		// Clearing the static reference stops other pages from forwarding calls to a destroyed
		// activity.
		instance = null;
	}

}
