/*
 * Shows the current user's order history as a paged list. onCreate fills the score header from the
 * cached user and requests page 1 under message code 5183. handleMessage takes the reply, creates
 * the adapter on the first success and hands it the returned orders, and registers this activity
 * as the adapter's page listener so loadPage can request other pages with the same request.
 * Tapping a row opens OrderDetailAct with that order, and network failures for 5183 arrive in
 * handleError.
 */
package com.wellato.android.yocai.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListAct extends AbsListHome implements PageListener{

	/*
	 * 分页页码（可变）
	 */
	private int page = 1;
	
	/*
	 * 每页item数量（常量）
	 */
	int pageLimit = Integer.parseInt("30");
	
	private ListView listView;
	private OrderListAdapter adapter;
	
	private UserInfo user;
	private UserManager userManager;
	/**
	 * Replaced by the list from each successful reply; onListItemClick indexes into it, so row
	 * positions refer to the latest reply.
	 */
	private ArrayList orders;
	private ResponseData response;
	private TextView scoreText;
	private TextView payText;

	@Override
	public final void loadPage(int page) {
		loadOrders(page);
	}
	
	private void loadOrders(int page){
		// Code 5183 is how handleMessage and handleError recognise the reply to this request.
		Message msg = Message.obtain(null, 5183, null);
		RequestParams.put("account", user.account, msg);
		// Spaces in the device model become hyphens, so "Pixel 7" is sent as "Pixel-7".
		RequestParams.put("device", MainApplication.getDeviceModel().replace(" ", "-"), msg);
		RequestParams.put("uuid", MainApplication.getUuid(), msg);
		RequestParams.put("deviceid", MainApplication.getDeviceID(), msg);
		RequestParams.put("userid", user.userId, msg);
		RequestParams.put("phone", user.phone, msg);
	    RequestParams.put("user_type", user.userType, msg);
		RequestParams.put("password", user.password, msg);
		/*
		 * #page 页码
		 * #limit 每页条数 
		 */
		RequestParams.put("account", user.account, msg);
		// Uses the parameter, which hides the field; the field is only read by onCreate for the
		// first request.
		RequestParams.put("page", page, msg);
		// pageLimit is 30, so each request asks for up to 30 orders.
		RequestParams.put("limit", pageLimit, msg);
		// The request is marked unsigned and prepared before sending; its reply is handled in
		// handleMessage or handleError.
		RequestParams.setSigned(msg, false);
		RequestParams.prepare(msg);
		RequestSender.getInstance((MessageListener) this).send(msg);
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 5183: //刷新列表
			response = (ResponseData) message.obj;
			// Success needs a non-null response, code "200" and non-null data; anything else hides
			// the progress bar and shows the data_null toast.
			if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
				orders = (ArrayList) response.data;
		
				// The adapter is built only once and attached to the list; later replies only
				// replace its items.
				if (adapter == null) {
					adapter = new OrderListAdapter(this, this);
					listView.setAdapter(adapter);
					adapter.setPageListener(this);
				}
				adapter.setItems(orders);
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				
				// An empty page still installs the empty list in the adapter and shows the
				// data_null toast.
				if (orders.size() == 0) {
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					ToastUtil.show(com.wellato.android.yocai.R.string.data_null);
	         	}
			} else {
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				ToastUtil.show(com.wellato.android.yocai.R.string.data_null);
			}
			break;
		default:
			super.handleMessage(message);
			break;
		} 
	}

	@Override
	protected final void setupContent(FrameLayout contentFrame) { 
		contentFrame.addView(getLayoutInflater().inflate(R.layout.act_order_list, null), fullScreenParams);
	}

	@Override
	protected final void onListItemClick(ListView l, View v, int position) { 
		//进入订单详细页面
		if (position >= orders.size() || adapter == null || adapter.isEmpty()) {
			return; 
		}
		Intent intent = new Intent(this, OrderDetailAct.class);
		// The order goes under the extra key "date", so the detail screen must read that same key.
		intent.putExtra("date", (Serializable) orders.get(position));
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setBackVisible(false);

		userManager = UserManager.getInstance(getApplicationContext());
		user = userManager.getCurrentUser();
		
		scoreText = (TextView) findViewById(R.id.act_order_list_score);
		payText = (TextView) findViewById(R.id.act_order_list_pay);
		scoreText.setText(getResources().getString(R.string.current_available_score) + user.score);
		// Shown as an absolute value, so a payScore of -120 is displayed as 120.
		payText.setText(getResources().getString(R.string.total_pay_score) + Math.abs(user.payScore));
		listView = getListView();
		// listView must already be set here, because the reply handler calls setAdapter on it.
		loadOrders(page);
	}

	@Override
	public final void handleError(Message message) {
		switch (message.what) {
		case 5183:
			// A failure only shows a toast and hides the progress bar; no new request is sent.
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(message);
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		if (orders != null) {
			orders.clear();
			orders = null;
		}
		adapter = null;
		super.onDestroy();
	}
}
