/*
 * Shows a finance index's history as plain text rows. onCreate hides the title bar and the list
 * layout, then sends request 5158 filtered on the menu code with limit 10. handleMessage turns
 * each StockQuote into "time price rate%", and handleError only reports the network failure.
 */
package com.wellato.android.yocai.cj;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 财经指数的“数据”页（FinanceIndexTabAct 的第一个标签）：这个指数的历史数值，新的在前
 */
public final class FinanceIndexContentAct extends AbsListHome {

	@Override
	protected final void setupContent(FrameLayout layout) {
		layout.addView(getLayoutInflater().inflate(R.layout.act_list, null), fullScreenParams);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		findViewById(R.id.act_list_layout).setVisibility(View.GONE);
		// The intent must carry a MenuItem2 under "menu"; without it, menu.code throws.
		MenuItem2 menu = (MenuItem2) getIntent().getSerializableExtra("menu");
		Message msg = Message.obtain(null, 5158);
		RequestParams.put("like", "menu_code = '" + menu.code + "'", msg);
		RequestParams.put("limit", "10", msg);
		getDataManager().send(msg);
	}

	@Override
	public final void handleMessage(Message msg) {
		// Replies other than 5158 go to the base class.
		if (msg.what != 5158) {
			super.handleMessage(msg);
			return;
		}
		// The spinner is hidden first so that it also goes away on a failed or empty reply.
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		ResponseData response = (ResponseData) msg.obj;
		// A null reply, a code other than "200", or null or empty data all end with the no-data
		// toast and no list.
		if (response == null || !TextUtils.equals(response.code, "200") || response.data == null
				|| ((ArrayList) response.data).isEmpty()) {
			ToastUtil.show(R.string.data_null);
			return;
		}
		ArrayList<String> lines = new ArrayList<String>();
		for (Object item : (ArrayList) response.data) {
			StockQuote quote = (StockQuote) item;
			lines.add(quote.time + "    " + quote.price + "    " + quote.changeRate + "%");
		}
		getListView().setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_line, lines));
	}

	@Override
	public final void handleError(Message msg) {
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		ToastUtil.show(R.string.network_error);
	}
}
