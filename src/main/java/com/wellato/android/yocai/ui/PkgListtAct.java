/*
 * Shows the packages of the fixed category code "cj" as a paged list. onCreate sets the titles and
 * calls loadPage(1), which sends a 5001 request with the code and page. A response with code "200"
 * and a non-empty list builds the adapter on first use and sets its items. The adapter gets this
 * activity as its PageListener, so it can call loadPage for later pages. Tapping a row opens the
 * package content screen with that item.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class PkgListtAct extends AbsListHome implements AdapterView.OnItemClickListener, PageListener {
	private PackageListAdapter listAdapter = null;
	private TextView titleView;
	/**
	 * The category code is fixed and nothing in this class changes it.
	 */
	private String categoryCode = "cj";

	/**
	 * Called from onCreate for page 1 and by the adapter through PageListener. Unlike the shelf
	 * screen, no limit is sent.
	 */
	@Override
	public final void loadPage(int page) {
		this.findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
		Message msg = Message.obtain(null, 5001, null);
		RequestParams.put("code", categoryCode, msg);
		RequestParams.put("page", page, msg);
		getDataManager().send(msg);
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 5001:
			ResponseData resultObj = (ResponseData) msg.obj;
			// The response must carry code "200" and non-null data, or else the progress bar is
			// just hidden.
			if (resultObj != null && TextUtils.equals(resultObj.code, "200") && resultObj.data != null) {
				ArrayList<HomeItemInfo> items = (ArrayList<HomeItemInfo>) resultObj.data;

				if (items.size() > 0) {
					// The adapter and its click and page listeners are created once, on the first
					// non-empty response, and reused for every later page.
					if (listAdapter == null) {
						listAdapter = new PackageListAdapter();
						this.getListView().setAdapter(listAdapter);
						this.getListView().setOnItemClickListener(this);
						listAdapter.setPageListener(this);
					}
					listAdapter.setItems(items);
					// The list is non-empty inside this branch, so the progress bar is hidden
					// here.
					if (items == null || items.isEmpty()) {
						findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}
			} else {
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}
		// The base handler runs after every message, including 5001.
		super.handleMessage(msg);
	}

	@Override
	protected final void setupContent(final FrameLayout parent) {
		View root = getLayoutInflater().inflate(R.layout.act_list, null);

		parent.addView(root, fullScreenParams);
	}

	@Override
	public final void handleError(final Message msg) {
		switch (msg.what) {
		case 5001:
			ToastUtil.show(R.string.network_error);
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		default:
			super.handleError(msg);
			break;
		}
	}

	@Override
	public final void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setTitle(R.string.search_result_title);
		this.initTitleBar();
		titleView = (TextView) findViewById(R.id.act_list_title);
		titleView.setText(R.string.home_package_various);
		setTitleBarVisible(false);
		loadPage(1);
	}

	@Override
	protected final void onDestroy() {
		if (null != listAdapter) {
			listAdapter.release();
			listAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public final void onItemClick(final AdapterView av, final View view, final int id, final long arg3) {
		HomeItemInfo info = (HomeItemInfo) listAdapter.getItem(id);
		Intent packageContentIntent = IntentFactory.create(getApplicationContext(), "com.wellato.android.yocai.pack_content");
		packageContentIntent.putExtra("pack_item", info);
		startActivity(packageContentIntent);
	}

	@Override
	protected final void onResume() {
		super.onResume();
	}
}
