/*
 * Shows a paged list of stocks for the menu entry passed in. Each page is fetched on a background
 * thread, and the raw response is handed to handler on the main thread. The first page is
 * requested in onCreate, later pages when StocksAdapter calls onNextPage, and each parsed page is
 * appended to the adapter. An empty page with result.other equal to 1 opens a notice dialog that
 * finishes the activity. Other empty or failed responses hide the footer and show a toast. Tapping
 * a row opens ConjunctureAct for that stock.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.ModelData;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.StockData;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.StockAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.util.ArrayList;

public class StockListAct extends Activity implements NextPageAdapter.OnNextPageListener<StockData>, AdapterView.OnItemClickListener, View.OnClickListener {

	private StocksAdapter mAdapter;

	private ListView listView;
	private TextView tilte;
	/**
	 * The page number sent with the next request. It starts at 1 and is replaced by the value
	 * onNextPage receives.
	 */
	private int mPage = 1;
	/**
	 * Holds only the most recently parsed page, not every row shown.
	 */
	private ArrayList<StockData> list;
	private ProgressBar bar;

	private Result result;
	private String strResult;
	private ModelData data;
	private User mUser;
	private Dialog mDialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_list);

		// Both extras must be present: initView reads data.name, and every request reads data.code
		// and mUser.userid.
		data = (ModelData) getIntent().getSerializableExtra("key_menu");
		mUser = (User) getIntent().getSerializableExtra("user");

		initView();
		new Thread(networkTask).start();
	}

	private void initView() {
		tilte = (TextView) findViewById(R.id.stock_act_name);
		tilte.setText(data.name);
		tilte.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.act_list_list);
		bar = (ProgressBar) findViewById(R.id.act_list_progressbar);
		listView.setOnItemClickListener(this);
		findViewById(R.id.comeback).setVisibility(View.VISIBLE);
		findViewById(R.id.comeback).setOnClickListener(this);
		findViewById(R.id.act_list_sreach).setOnClickListener(this);
	}

	/**
	 * The string "failure" is treated as no response and shows data_null. A response that fails to
	 * parse, is unsuccessful or has null data hides the bar and the footer. The footer is hidden
	 * only if an adapter exists, and none exists before the first non-empty page.
	 */
	private void UpdateView(String val) {
		if (!TextUtils.equals(val, "failure")) {
			try {
				result = StockAnalytic.parse(val);
				if (result != null && result.success && result.data != null) {
					list = (ArrayList<StockData>) result.data;
					if (list.size() > 0) {
						updateData(list);
					} else {
						if(result.other==1){
							bar.setVisibility(View.GONE);
							showResultDialog();
						}else{
							bar.setVisibility(View.GONE);
							if (mAdapter != null)
								mAdapter.setFooterView(false);
							Toast.makeText(this, R.string.data_null_infor, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					bar.setVisibility(View.GONE);
					if (mAdapter != null)
						mAdapter.setFooterView(false);
					Toast.makeText(this, R.string.data_null_infor, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				bar.setVisibility(View.GONE);
				if (mAdapter != null)
					mAdapter.setFooterView(false);
				Toast.makeText(this, R.string.data_null_infor, Toast.LENGTH_LONG).show();
			}

		} else {
			bar.setVisibility(View.GONE);
			Toast.makeText(this, R.string.data_null, Toast.LENGTH_LONG).show();
		}
	}

	private void showResultDialog() {
		if (isFinishing())
			return;
		// The dialog is created once and reused. Its layout and texts are set again on each call,
		// with only the OK button left visible.
		if (mDialog1 == null)
			mDialog1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mDialog1.setContentView(R.layout.dlg_pay_reply_notify);
		TextView title = (TextView) mDialog1.findViewById(R.id.tv_title);
		TextView content = (TextView) mDialog1.findViewById(R.id.tv_content);
		Button ok = (Button) mDialog1.findViewById(R.id.item_button_ok);
		mDialog1.findViewById(R.id.item_button_cancle).setVisibility(View.GONE);
		content.setText("您好，你没有权限查看该功能，请到个人中心升级成为VIP！");
		title.setText("温馨提示");
		ok.setText("确定");
		// OK both closes the dialog and finishes the activity, so the user leaves this list.
		ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog1.dismiss();
				finish();
			}
		});
		mDialog1.show();
	}

	/**
	 * The adapter and its next-page listener are set up only on the first non-empty page; each
	 * call then appends ilist.
	 */
	private void updateData(ArrayList<StockData> ilist) {
		if (mAdapter == null) {
			mAdapter = new StocksAdapter(this);
			listView.setAdapter(mAdapter);
			mAdapter.setNextPageListener(this);
		}
		mAdapter.addDatas(ilist);
		bar.setVisibility(View.GONE);
	}

	public final int MESSAGE_SEND = 1001;

	/**
	 * mPage is read when the thread runs, so onNextPage must set it before starting the thread.
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			strResult = getRequest(mPage);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", strResult);
			msg.what = MESSAGE_SEND;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_SEND:
				String val = msg.getData().getString("value");
				UpdateView(val);
				break;
			}
			// removeMessages also drops any other queued page result.
			removeMessages(msg.what);
		}

	};

	private String getRequest(int np) {
		String Url = getUrl(data.code, np);

		return HttpRequestUtil.RequestGet(Url);
	}

	private String getUrl(String code, int np) {
		String Url = "http://203.0.113.4:8868/miaocai?opt=mxlist&var=" + code + "&page=" + np + "&userid=" + mUser.userid + "&s=YOUR_API_KEY";
		return Url;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Taps are ignored until a page has loaded.
		if (mAdapter == null || mAdapter.isEmpty())
			return;
		StockData item = mAdapter.getItem(position);
		if (item == null)
			return;
		Intent intent = new Intent(StockListAct.this, ConjunctureAct.class);
		intent.putExtra("key_name", item.name);
		intent.putExtra("key_code", item.mCode);
		intent.putExtra("user", mUser);
		intent.putExtra("type", data.ktype);
		startActivity(intent);
	}

	@Override
	public void onNextPage(int page) {
		// Each page request uses a new thread running the same networkTask.
		mPage = page;
		new Thread(networkTask).start();
	}

	@Override
	public void onDestroy() {
		if (list != null) {
			list.clear();
			list = null;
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
		case R.id.act_list_sreach:
			Intent intent2 = new Intent(this, StockAddAct.class);
			intent2.putExtra("user", mUser);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
