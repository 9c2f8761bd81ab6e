/*
 * Shows four tabs for one security, each backed by an activity started from an intent that carries
 * the same "menu" extra this activity received. The first tab opens the real-time screen. The
 * other three open the report screen with a "TYPE" extra of 0, 1 or 2 to pick the period. addTab
 * builds each tab spec and its inflated indicator.
 */
package com.wellato.android.yocai.cj;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;

public final class StockAnalys extends TabActivity {

	private MenuItem2 menu;
	private String stockCode;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_calendar_content);
		// The caller must supply a "menu" extra, because menu.code is read on the next line.
		menu = (MenuItem2) this.getIntent().getSerializableExtra("menu");
		stockCode = menu.code;
		TabHost tabHost = this.getTabHost();

		Intent intent1 = IntentFactory.create(this, "com.wellato.android.yocai.stock_realtime");
		intent1.putExtra("menu", menu);
		addTab(tabHost, "real_time", this.getResources().getString(R.string.stock_real_time), intent1);

		Intent intent2 = IntentFactory.create(this, "com.wellato.android.yocai.stock_report");
		intent2.putExtra("menu", menu);
		// The TYPE values 0, 1 and 2 are the day, week and month periods, matching the tab labels.
		intent2.putExtra("TYPE", 0);
		addTab(tabHost, "day_line", this.getResources().getString(R.string.stock_day), intent2);

		Intent intent3 = IntentFactory.create(this, "com.wellato.android.yocai.stock_report");
		intent3.putExtra("menu", menu);
		intent3.putExtra("TYPE", 1);
		addTab(tabHost, "week_line", this.getResources().getString(R.string.stock_week), intent3);

		Intent intent4 = IntentFactory.create(this, "com.wellato.android.yocai.stock_report");
		intent4.putExtra("menu", menu);
		intent4.putExtra("TYPE", 2);
		addTab(tabHost, "mon_line", this.getResources().getString(R.string.stock_month), intent4);
	}
	
	private void addTab(TabHost tabHost, String tag, String tabName, Intent intent) {
		TabHost.TabSpec itemSpec = tabHost.newTabSpec(tag);
		itemSpec.setContent(android.R.id.text1);
		// Each setContent call replaces the spec's content, so the intent set here is what the tab
		// opens.
		itemSpec.setContent(intent);
		// The indicator is inflated with no parent, so it is a standalone view handed to
		// setIndicator.
		View indicator = View.inflate(this, R.layout.cal_tab_indicator, null);

		TextView textView = (TextView) indicator.findViewById(R.id.textview);
		textView.setText(tabName);
		textView.setBackgroundResource(R.drawable.bg_sub_tab_indicator);
		itemSpec.setIndicator(indicator);
		tabHost.addTab(itemSpec);
	}

}
