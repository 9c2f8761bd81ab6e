/*
 * Shows models fetched from the network in an expandable list. onCreate shows a progress bar and
 * sends one request for page 1 with a limit of 30, tagged 5201. The reply arrives in
 * handleMessage, and a failure in handleError, each switching on that tag. Every outcome hides the
 * progress bar, and a list is built only when the response has code "200" and a non-empty data
 * list.
 */
package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 市面上的模型
 * 
 */
public class StockModelMarketAct extends AbsListHome {

	/**
	 * 请求数据管理器
	 */
	private RequestSender requester;

	/**
	 * Sent as the page parameter; the shown code only ever requests "1".
	 */
	private String page = "1";

	/**
	 * 列表视图
	 */
	ExpandableListView listView;

	/**
	 * 模型列表适配器
	 */
	private StockModelMarketAdapter marketAdapter;

	int selectedGroup = -1;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 5201:
			// 进度条隐藏
			findViewById(R.id.act_stock_model_market_progress).setVisibility(View.GONE);
			ResponseData response = (ResponseData) msg.obj;
			if (response == null) {
				ToastUtil.show(R.string.data_null);
				findViewById(R.id.act_stock_model_market_progress).setVisibility(View.GONE);
			} else {
				if (TextUtils.equals("200", response.code)) {

					if (response.data == null) {
						ToastUtil.show(R.string.data_null);
						findViewById(R.id.act_stock_model_market_progress).setVisibility(View.GONE);
					} else {
						ArrayList dataobjs = (ArrayList) response.data;
						if (dataobjs.size() > 0) {

							// The adapter is built from the first successful response only; a
							// later response reuses it and its new data is not applied.
							if (marketAdapter == null) {
								marketAdapter = new StockModelMarketAdapter(this, dataobjs);
							}

							if (listView != null) {
								listView.setAdapter(marketAdapter);
							}
						} else {
							ToastUtil.show(R.string.data_null);
							findViewById(R.id.act_stock_model_market_progress).setVisibility(View.GONE);
						}
					}
				} else {
					ToastUtil.show(R.string.data_null);
					findViewById(R.id.act_stock_model_market_progress).setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void setupContent(FrameLayout parent) {
		parent.addView(getLayoutInflater().inflate(R.layout.act_stock_model_market, null), fullScreenParams);
	}

	@Override
	public final void handleError(Message msg) {
		switch (msg.what) {
		case 5201:// 错误

			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_stock_model_market_progress).setVisibility(View.GONE);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();

		setBackExitEnabled(false);

		((TextView) findViewById(R.id.act_list_title)).setText("选股");

		requester = getDataManager();

		listView = (ExpandableListView) findViewById(R.id.act_stock_model_market_list);

		// A null indicator removes the default expand arrow from group rows.
		listView.setGroupIndicator(null);

		listView.setOnGroupClickListener(new MarketGroupClickListener(this));

		findViewById(R.id.act_stock_model_market_progress).setVisibility(View.VISIBLE);
		// 5201 is the same code that handleMessage and handleError switch on, which links the
		// reply to this request.
		Message message = Message.obtain(null, 5201, null);
		RequestParams.put("limit", "30", message);
		RequestParams.put("page", page, message);
		RequestParams.put("accout", "aaaa", message);
		requester.send(message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (marketAdapter != null) {

			marketAdapter.release();
		}
		if (listView != null) {

			listView = null;
		}
	}

}
