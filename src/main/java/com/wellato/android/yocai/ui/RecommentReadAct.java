/*
 * Shows a growing list of recommended reads, paged by cursor instead of by page number. `loadPage`
 * sends a 5011 request with the last seen `urlNumber` and a limit of `PAGE_SIZE`. `handleMessage`
 * then advances the cursor and appends the rows to `RecommentReadAdapter`. `handleError` tells the
 * adapter the page failed. The adapter must exist before the first `loadPage` call, because both
 * handlers use it without a null check.
 */
package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class RecommentReadAct extends AbsListHome implements PageListener {

	/** 每页的条数 */
	private static final int PAGE_SIZE = 10;

	private int pageIndex;
	/** 下一页从这一条之后开始（"0" 为最新的一页） */
	private String lastUrlNumber = "0";
	private RecommentReadAdapter adapter;

	@Override
	public final void loadPage(int index) {
		this.pageIndex = index;
		// The stored index is not sent; only the cursor and limit identify the page.
		final Message msg = Message.obtain(null, 5011);
		RequestParams.put("urlnumber", lastUrlNumber, msg);
		RequestParams.put("limit", PAGE_SIZE, msg);
		getDataManager().send(msg);
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != 5011) {
			super.handleMessage(msg);
			return;
		}
		// Hidden for both success and failure of a 5011 reply.
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		final ResponseData response = (ResponseData) msg.obj;
		if (response != null && TextUtils.equals(response.code, "200") && response.data != null) {
			final ArrayList<NewsItem> list = (ArrayList<NewsItem>) response.data;
			if (!list.isEmpty()) {
				// E.g. if a reply's last row has `urlNumber` "450", the next request asks for rows
				// after "450"; an empty reply leaves the cursor unchanged.
				lastUrlNumber = list.get(list.size() - 1).urlNumber;
			}
			// 整页时才有下一页
			adapter.addDatas(list, list.size() >= PAGE_SIZE);
		} else {
			ToastUtil.show(R.string.data_null);
		}
	}

	@Override
	public final void handleError(Message msg) {
		if (msg.what != 5011) {
			super.handleError(msg);
			return;
		}
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		// Lets the adapter leave its loading state after a failed page request.
		adapter.pageError();
		ToastUtil.show(R.string.network_error);
	}

	@Override
	protected final void setupContent(FrameLayout content) {
		setContentView(R.layout.act_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		setTitleBarVisible(false);
		
		View listLayout = findViewById(R.id.act_list_layout);
		listLayout.setVisibility(View.GONE);
		// Created before `loadPage(1)` because reply handling calls `adapter` unconditionally.
		adapter = new RecommentReadAdapter(this);
		getListView().setAdapter(adapter);
		loadPage(1);
	}

}
