/*
 * Loads the user's stock list from the server, lets the user tick stocks, and deletes the ticked
 * ones one request at a time. Each network call runs on a new background thread and posts its raw
 * response to handler, which parses it and updates the views on the main thread. The adapter's own
 * selection list is held here as mDelList, so removing entries from it also unticks those rows.
 * When every ticked stock is deleted, the activity returns RESULT_OK and finishes. A partial run
 * also returns RESULT_OK but stays open.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.StockData;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.StockAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.util.ArrayList;

public final class StockDelAct extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private Context mContext;

	private StockDelAdapter mAdapter;

	private ListView listView;

	private TextView title;

	/**
	 * list is the same object the adapter displays, so changes to it show after
	 * notifyDataSetChanged. mDelList is the adapter's live selection list, not a copy.
	 */
	private ArrayList<StockData> list, mDelList;

	private ProgressBar bar;
	private User mUser;

	private Result result;
	private String strResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_del_list);

		// This must be set before networkTask starts, because every request URL reads
		// mUser.userid.
		mUser = (User) getIntent().getSerializableExtra("user");

		initView();
		new Thread(networkTask).start();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.act_list_list);
		bar = (ProgressBar) findViewById(R.id.act_list_progressbar);

		listView.setOnItemClickListener(this);

		// 删除按钮
		findViewById(R.id.item_bar_del).setOnClickListener(this);

		findViewById(R.id.comeback).setOnClickListener(this);
	}

	/**
	 * val is the response to the last delete request sent. It is a success only if every ticked
	 * stock was deleted, because DelTask stops at the first failure. On success this drops any
	 * still-selected stocks from list, returns RESULT_OK and finishes. Otherwise it shows a
	 * failure toast and keeps the remaining ticks. The string "failure" is treated as no response.
	 */
	private void UpdateDelView(String val) {
		if (!TextUtils.equals(val, "failure")) {
			try {
				result = StockAnalytic.addParse(val);
				if (result != null && result.success) {
					if (result.add == 0) {
						Toast.makeText(this, R.string.stock_del_succ, Toast.LENGTH_LONG).show();

						for (int i = 0; i < mDelList.size(); i++) {
							list.remove(mDelList.get(i));
						}
						mAdapter.notifyDataSetChanged();
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					} else
						Toast.makeText(this, R.string.stock_del_failture, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, R.string.stock_del_failture, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.stock_del_failture, Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(this, R.string.data_null, Toast.LENGTH_LONG).show();
		}
		bar.setVisibility(View.GONE);
	}

	/**
	 * A parse exception, an unsuccessful result or null data hides the progress bar and leaves the
	 * list without an adapter.
	 */
	private void UpdateView(String val) {
		if (!TextUtils.equals(val, "failure")) {
			try {
				result = StockAnalytic.parse(val);
				if (result != null && result.success && result.data != null) {
					list = (ArrayList<StockData>) result.data;
					updateData();
				} else {
					bar.setVisibility(View.GONE);
					Toast.makeText(this, R.string.data_null_infor, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				bar.setVisibility(View.GONE);
				Toast.makeText(this, R.string.data_null_infor, Toast.LENGTH_LONG).show();
			}

		} else {
			bar.setVisibility(View.GONE);
			Toast.makeText(this, R.string.data_null, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The adapter is created and bound to list only on the first call; later calls only hide the
	 * progress bar.
	 */
	private void updateData() {
		if (mAdapter == null) {
			mAdapter = new StockDelAdapter(this, list);
			listView.setAdapter(mAdapter);
		}
		bar.setVisibility(View.GONE);
	}

	/**
	 * This is a copy of the selection taken when deletion starts, so the worker walks a list that
	 * the UI thread does not change.
	 */
	private ArrayList<StockData> mPendingDel;

	/**
	 * This applies the same test as UpdateDelView: a parsed result with success set and add equal
	 * to 0.
	 */
	private boolean isDelSucc(String val) {
		if (TextUtils.equals(val, "failure")) {
			return false;
		}
		try {
			Result r = StockAnalytic.addParse(val);
			return r != null && r.success && r.add == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private final int MESSAGE_SEND = 1001;
	private final int MESSAGE_DEL = MESSAGE_SEND + 1;

	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			strResult = getRequest();
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", strResult);
			msg.what = MESSAGE_SEND;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Example: with A, B and C ticked and B failing, the loop sends A and B, so deleted holds only
	 * A and the message carries B's response. The handler then removes A, and UpdateDelView
	 * reports failure with B and C still ticked.
	 */
	Runnable DelTask = new Runnable() {

		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			ArrayList<StockData> delList = mPendingDel;
			ArrayList<StockData> deleted = new ArrayList<StockData>();
			for (int i = 0; i < delList.size(); i++) {
				strResult = SendDelRequest(delList.get(i));
				if (!isDelSucc(strResult)) {
					break;
				}
				deleted.add(delList.get(i));
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", strResult);
			msg.what = MESSAGE_DEL;
			msg.obj = deleted;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	/**
	 * The Handler is created on the main thread, so handleMessage runs there and may touch views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			switch (msg.what) {
			case MESSAGE_SEND:
				UpdateView(val);
				break;
			case MESSAGE_DEL:
				// onDestroy nulls these fields, so a delete result that arrives after it is
				// ignored.
				if (list != null && mDelList != null && mAdapter != null) {
					// Stocks deleted before a failed one leave the list, and the caller reloads.
					ArrayList<StockData> deleted = (ArrayList<StockData>) msg.obj;
					list.removeAll(deleted);
					mDelList.removeAll(deleted);
					mAdapter.notifyDataSetChanged();
					if (!deleted.isEmpty()) {
						setResult(RESULT_OK, new Intent());
					}
					UpdateDelView(val);
				}
				break;
			}
			// This drops any further queued messages of the same kind.
			removeMessages(msg.what);
		}

	};

	private String getRequest() {
		String Url = "http://203.0.113.4:8868/miaocai?opt=zxg&userid=" + mUser.userid + "&s=YOUR_API_KEY";

		return HttpRequestUtil.RequestGet(Url);
	}

	/**
	 * One stock code is sent per request; DelTask calls this for each ticked stock in order.
	 */
	private String SendDelRequest(StockData stockData) {
		String Url = "http://203.0.113.4:8868/miaocai?opt=zxgadd&userid=" + mUser.userid + "&code=" + stockData.mCode + "&var=0&s=YOUR_API_KEY";
		return HttpRequestUtil.RequestGet(Url);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (adapterView.getId()) {
		case R.id.act_list_list:
			if (mAdapter != null) {
				mAdapter.setCheck(position);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (list != null) {
			list.clear();
			list = null;
		}
		if (mDelList != null) {
			mDelList.clear();
			mDelList = null;
		}
		mAdapter = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			finish();
			break;
		case R.id.item_bar_del:
			// If there is no adapter yet or nothing is ticked, a toast is shown and no request
			// starts.
			mDelList = mAdapter != null ? mAdapter.getDelList() : null;
			if (mDelList != null && mDelList.size() > 0) {
				deleteItem(mDelList);
			} else {
				Toast.makeText(this, "没有数据", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The progress bar stays visible until UpdateDelView hides it.
	 */
	private void deleteItem(ArrayList<StockData> list) {
		bar.setVisibility(View.VISIBLE);
		mPendingDel = new ArrayList<StockData>(list);
		new Thread(DelTask).start();
	}

}
