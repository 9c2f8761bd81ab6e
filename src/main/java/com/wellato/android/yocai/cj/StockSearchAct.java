/*
 * Shows a stock-picking menu with day, week and month tabs and the last update time of the data
 * for the chosen period. Update times come from request 5101, one request per period, and are
 * cached in dayItem, weekItem and monthItem. showUpdateTime shows a cached item or requests it
 * when missing. The three picker buttons start their screens with the current period as TYPE.
 */
package com.wellato.android.yocai.cj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class StockSearchAct extends AbsHome implements View.OnClickListener {
	// selected period: 0 = day, 1 = week, 2 = month
	private int period;
	private MenuItem2 dayItem;
	private MenuItem2 weekItem;
	private MenuItem2 monthItem;
	private CheckedTextView dayTab;
	private CheckedTextView weekTab;
	private CheckedTextView monthTab;

	private TextView updateText;

	/**
	 * The action is the period: 0, 1 or 2 gives sorder 101, 102 or 103. The same value goes in
	 * type so that handleMessage can read it back from the reply and tell which period it belongs
	 * to.
	 */
	private void requestData(int action) {
		Message msg = Message.obtain(null, 5101, null);
		RequestParams.put("fcode", "stock", msg);
		RequestParams.put("sorder", 101 + action, msg);
		RequestParams.put("type", action, msg);
		RequestParams.setCacheable(msg, false);
		RequestParams.setCacheable(msg, false);
		
		RequestSender.getInstance((MessageListener) this).send(msg);
	}
	
	/**
	 * A null item means that period has not been loaded yet: the spinner is shown, a request goes
	 * out, and its reply calls back here with the fetched item. Example: the first week tap sends
	 * type 1, the reply fills weekItem, and later week taps show it without a new request.
	 */
	private void showUpdateTime(MenuItem2 item, int position) {
		if(item != null) {
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			updateText.setText("最后更新时间：" + item.updateTime);
		} else {
			findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
			requestData(position);
		}		
	}
	
	private void setPeriodChecked(boolean dayState, boolean weekState, boolean monthState) {
		dayTab.setChecked(dayState);
		weekTab.setChecked(weekState);
		monthTab.setChecked(monthState);
	}
	
	@Override
	public final void handleMessage(final Message m) {
		switch (m.what) {
		case 5101: {
			ResponseData resp = (ResponseData) m.obj;
			// The spinner is hidden for every 5101 reply, but an empty or failed reply caches
			// nothing, so the next tap on that period requests again.
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			if (resp != null && TextUtils.equals(resp.code, "200") && resp.data != null) {
				ArrayList dataList = (ArrayList) resp.data;
				int position = RequestParams.getInt("type", m);
				if (dataList.size() > 0) {
					switch (position) {
					case 0:
						dayItem = (MenuItem2) dataList.get(0);
						break;
					case 1:
						weekItem = (MenuItem2) dataList.get(0);
						break;
					case 2:
						monthItem = (MenuItem2) dataList.get(0);
						break;
					default:
						break;
					
					}
					showUpdateTime((MenuItem2)dataList.get(0), position);
				}
			}
		}
			break;
		default:
			break;
		}
    }

	@Override
	protected final void setupContent(final FrameLayout vg) {
		vg.addView(getLayoutInflater().inflate(R.layout.act_stock_search, null), fullScreenParams);
	}
	
	@Override
	public final void handleError(final Message m) {
		switch (m.what) {
		case 5101:
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			ToastUtil.show(R.string.network_error);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onClick(View v) {
		// The picker buttons pass the current period, which stays 0 until another tab is tapped.
		switch (v.getId()) {
		case R.id.btn_automatic:
			Intent intent = new Intent(this, StockChooseListAct.class);
			intent.putExtra("TYPE", period);
			intent.putExtra("key", "智能选股");
			startActivity(intent);
			break;
		case R.id.btn_various_condition:
			Intent mutlIntent = new Intent(this, StockMultChooseAct.class);
			mutlIntent.putExtra("TYPE", period);
			startActivity(mutlIntent);
			break;
		case R.id.btn_template:
			Intent templateIntent = new Intent(this, StockTemplateAct.class);
			templateIntent.putExtra("TYPE", period);
			startActivity(templateIntent);
			break;
		case R.id.search_day:
			period = 0;
			showUpdateTime(dayItem, period);
			setPeriodChecked(true, false, false);
			break;
		case R.id.search_week:
			period = 1;
			showUpdateTime(weekItem, period);
			setPeriodChecked(false, true, false);
			break;
		case R.id.search_month:
			period = 2;
			showUpdateTime(monthItem, period);
			setPeriodChecked(false, false, true);
			break;
		}
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setTitleBarVisible(false);
		// The first request fires before updateText is found, yet the reply handler writes to it,
		// so the lookups below must finish before that reply is handled.
		requestData(0);
		findViewById(R.id.btn_automatic).setOnClickListener(this);
		findViewById(R.id.btn_various_condition).setOnClickListener(this);
		findViewById(R.id.btn_template).setOnClickListener(this);
		updateText = (TextView) findViewById(R.id.text_template_update);
		dayTab = (CheckedTextView) findViewById(R.id.search_day);
		dayTab.setOnClickListener(this);
		weekTab = (CheckedTextView) findViewById(R.id.search_week);
		weekTab.setOnClickListener(this);
		monthTab = (CheckedTextView) findViewById(R.id.search_month);
		monthTab.setOnClickListener(this);	
		period = 0;
	}
}
