/*
 * Lists the logged-in user's saved selection templates and runs a search from a clicked one.
 * onCreate reads the dates, period and stock model passed by the conditions screen; onResume
 * requests the template list (5310), and handleMessage puts it into a TemplateAdapter. A click
 * turns the template content into the same like-clause filter the conditions screen builds and
 * opens the result screen. A 5311 reply reports a delete and removes selectedTemplate from the
 * adapter.
 */
package com.wellato.android.yocai.cj;

import android.content.Context;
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
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.data2.ChooseRequest;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.SelectStockResultAct;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SelectStockTemplateAct extends AbsListHome {

	UserInfo user;

	private ArrayList dates;

	private int periodType;

	private StockModel stockModel;

	private TemplateAdapter adapter;

	ChooseRequest selectedTemplate;

	// Opens the result screen filtered by the conditions of the clicked template
	@Override
	protected final void onListItemClick(ListView listView, View selectedView,
			int position) {
		int counter = 0;
		String templateVals = ((ChooseRequest) listView
				.getAdapter().getItem(position)).content;
		StringBuilder stringBuilder = new StringBuilder();
		for (String templateVal : templateVals.split(",")) {
			if (counter > 0) {
				stringBuilder.append(" and ");
			}
			stringBuilder.append("x like '%" + escapeLiteral(templateVal) + "%'");
			counter++;
		}
		String userGuide = stringBuilder.toString();
		
		Intent selection = new Intent(this, SelectStockResultAct.class);
		selection.putExtra("stockModelSelectResult", this.stockModel);
		selection.putExtra("key", userGuide);
		// dates and periodType come from the conditions screen's extras; without dates, the day
		// before the device's current date is used.
		if (dates != null) {
			selection.putExtra("date", (String) this.dates.get(periodType));
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cale = Calendar.getInstance();
			cale.add(Calendar.DATE, -1);
			selection.putExtra("date", sdf.format(cale.getTime()));
		}
		selection.putExtra("TYPE", this.periodType);
		startActivity(selection);
		
	}

	// Doubles single quotes so the value stays inside its string literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected final void setupContent(FrameLayout frameLayout) {
		setContentView(R.layout.act_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAutoLoad(false);
		// Missing extras leave dates null and periodType 0, the day period.
		dates = getIntent().getStringArrayListExtra("data");
		periodType = getIntent().getIntExtra("TYPE", 0);
		stockModel = (StockModel) getIntent().getSerializableExtra(
				"stockModelSelectResult");
		((TextView) findViewById(R.id.act_list_title)).setText("我的模板");
	}

	@Override
	public final void handleMessage(Message message) {
		ResponseData responseData;
		switch (message.what) {
		case 5310:
			responseData = (ResponseData) message.obj;
			if (responseData != null
					&& TextUtils.equals(responseData.code, "200")
					&& responseData.data != null) {
				ArrayList list = (ArrayList) responseData.data;
				// An empty list shows a "no templates" message and keeps the previous adapter; the
				// progress bar is hidden on every outcome.
				if (list.size() > 0) {
					// The adapter is rebuilt from each non-empty list.
					if (adapter == null) {
						adapter = new TemplateAdapter(this, this,
								list);
						getListView().setAdapter(adapter);
					} else {
						adapter = new TemplateAdapter(this, this,
								list);
						getListView().setAdapter(adapter);
					}
				} else {
					ToastUtil.show("您还没有自定义模板");
				}

			} else {
				ToastUtil.show(R.string.network_error);
			}
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		case 5311:
			responseData = (ResponseData) message.obj;
			if (responseData != null
					&& TextUtils.equals(responseData.code, "200")
					&& responseData.data != null) {
				// Only code 0 counts as a deletion; every other code shows the failure message and
				// leaves the list unchanged.
				int success = Integer.parseInt((String) responseData.data);
				if (success == 0) {
					ToastUtil.show(R.string.del_template_success);
					adapter.remove(selectedTemplate);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(R.string.del_template_failed);
				}
			} else {
				ToastUtil.show(R.string.network_error);
			}
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		user = UserManager.getInstance(getApplicationContext())
				.getCurrentUser();
		// The list is fetched on every resume; without a logged-in user only the login prompt is
		// shown and no request is sent.
		if (user != null) {
			Message message = Message.obtain(null, 5310);
			RequestParams.put("account", user.account, message);
			RequestParams.setCacheable(message, false);
			RequestParams.usePost(message);
			getDataManager().send(message);
		} else
			UserManager.showLoginTip(this);
	}
}
