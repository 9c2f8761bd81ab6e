/*
 * Searches stocks by a typed key and lets the user add a stock to a watch list. Each search or add
 * runs on a background thread, which posts the reply string to handler with what set to
 * MESSAGE_SEND or MESSAGE_ADD. handler sends search replies to UpdateView, which fills
 * StockAddAdapter page by page, and add replies to UpdateAddView, which shows a toast with the
 * outcome. The adapter calls onNextPage for more pages and addMyattentionStock when a row's add
 * button is pressed. A successful add sets change, so leaving through the back key or the comeback
 * view returns RESULT_OK.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data.Result;
import com.wellato.android.yocai.data.StockData;
import com.wellato.android.yocai.data.User;
import com.wellato.android.yocai.data.analytic.StockAnalytic;
import com.wellato.android.yocai.httpRequest.HttpRequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class StockAddAct extends Activity implements NextPageAdapter.OnNextPageListener<StockData>,AdapterView.OnItemClickListener,View.OnClickListener{
	
	private AutoCompleteTextView text;
	private ListView listView;
	private ImageView search;
	private ImageView clean;
	private ProgressBar bar;
	private ArrayList<StockData> list;
	private StockAddAdapter mAdapter;
	private String strResult;
	private String key;
	/**
	 * Page number sent with the search; a new search resets it to 1 when an adapter already
	 * exists.
	 */
	private int mPage = 1;
	private User mUser;
	/**
	 * Tells networkTask whether to search or add; it is read once when the thread starts.
	 */
	private int type;
	/**
	 * Also used as Message.what so handler can route the reply.
	 */
	public final int MESSAGE_SEND = 1001; 
	public final int MESSAGE_ADD = 1002;
	private Result result;
	private String addStockCode;
	/**
	 * Becomes true after any successful add and decides whether RESULT_OK is returned on exit.
	 */
	private boolean change = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search_list);
		mUser = (User) getIntent().getSerializableExtra("user");
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.act_list_list);
		search = (ImageView) findViewById(R.id.search_bar_text_search);
		clean = (ImageView) findViewById(R.id.search_bar_text_clean);
		bar = (ProgressBar) findViewById(R.id.act_list_progressbar);
		text = (AutoCompleteTextView) findViewById(R.id.search_bar_text);
		
		listView.setOnItemClickListener(this);
		findViewById(R.id.comeback).setOnClickListener(this);
		search.setOnClickListener(this);
		clean.setOnClickListener(this);
		bar.setVisibility(View.GONE);
		type = MESSAGE_SEND;
		key = "";
	}
	
	private Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			// 在这里进行 http request.网络请求相关操作
			int reqType = type;
			// The type is copied so the message code matches the request actually made, even if
			// type changes while the request runs.
			String value;
			if(reqType == MESSAGE_SEND){
				value = getRequest(mPage);
			}else {
				// This branch uses the code stored in addStockCode.
				value = addStock();
			}
			strResult = value;
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("value", value);
			msg.what = reqType;
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String val = msg.getData().getString("value");
			switch (msg.what) {
			case MESSAGE_SEND:
				UpdateView(val);
				break;
			case MESSAGE_ADD:
				UpdateAddView(val);
				break;
			}
		}
	};
	
	/**
	 * Success needs both the success flag and add == 0; add code 21001 has its own message, and
	 * anything else shows the generic one.
	 */
	private void UpdateAddView(String val){
		if (!TextUtils.equals(val, "failure")) {
			try {
				result = StockAnalytic.addParse(val);	
				if (result != null && result.success && result.add == 0) {
					change = true;
					Toast.makeText(StockAddAct.this, R.string.stock_add_succ,
							Toast.LENGTH_LONG).show();
				} else if(result.add == 21001){
					Toast.makeText(StockAddAct.this, R.string.add_failture1,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(StockAddAct.this, R.string.add_failture,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(StockAddAct.this, R.string.stock_add_failture,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(StockAddAct.this, R.string.data_null,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An empty list, null data or an unsuccessful result all turn the footer off, so no further
	 * page is offered, and show data_null_infor.
	 */
	private void UpdateView(String val) {
		if (!TextUtils.equals(val, "failure")) {
			try {
				result = StockAnalytic.parse(val);	
				if (result != null && result.success) {
					if(result.data != null){
						list = (ArrayList<StockData>) result.data;
						if (list.size() > 0) {
							updateData(list);
						} else {
							bar.setVisibility(View.GONE);
							if(mAdapter != null){
								mAdapter.setFooterView(false);
							}
							Toast.makeText(StockAddAct.this, R.string.data_null_infor,
									Toast.LENGTH_LONG).show();
						}
					}else{
						if(mAdapter != null){
							mAdapter.setFooterView(false);
						}
						Toast.makeText(StockAddAct.this, R.string.data_null_infor,
								Toast.LENGTH_LONG).show();
					}
				}else {
					if(mAdapter != null){
						mAdapter.setFooterView(false);
					}
					Toast.makeText(StockAddAct.this, R.string.data_null_infor,
							Toast.LENGTH_LONG).show();
				} 
			} catch (Exception e) {
				e.printStackTrace();
				bar.setVisibility(View.GONE);
				if(mAdapter != null){
					mAdapter.setFooterView(false);
				}
				Toast.makeText(StockAddAct.this, R.string.data_null_infor,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(StockAddAct.this, R.string.data_null,
					Toast.LENGTH_LONG).show();
		}
		// The progress bar is hidden after every outcome, including a "failure" reply.
		bar.setVisibility(View.GONE);
	}

	/**
	 * The adapter is created on the first non-empty page and each later page is appended. A new
	 * search clears mAdapter, so its first page gets a fresh adapter that replaces the old one.
	 */
	private void updateData(ArrayList<StockData> ilist) {
		if (mAdapter == null) {
			mAdapter = new StockAddAdapter(this);
			listView.setAdapter(mAdapter);
			mAdapter.setNextPageListener(this);
		}
		mAdapter.addDatas(ilist);
		bar.setVisibility(View.GONE);
	}
	
	private String getRequest(int page) {
		String url = getUrl(key,page);
		return HttpRequestUtil.RequestGet(url);
	}
	
	/**
	 * If encoding fails, the raw key is used; mUser comes from the "user" extra and must be
	 * non-null.
	 */
	private String getUrl(String key, int mPage){
		String strkey = key;
		try {
			strkey = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://203.0.113.1:8868/miaocai?opt=gpss"
				+ "&userid=" + mUser.userid + "&code=" + strkey +"&page="+mPage
				+ "&s=YOUR_SIGN_KEY";
		return url;
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (mAdapter != null && !mAdapter.isEmpty()) {
			StockData item = mAdapter
					.getItem(arg2);
			if (item != null) {
				Intent intent = new Intent(this, ConjunctureAct.class);
				intent.putExtra("key_name", item.name);
				intent.putExtra("key_code", item.mCode);
				intent.putExtra("user", mUser);
				startActivity(intent);
			}
		} 
	}	

	@Override
	public void onNextPage(int page) {
		// Sets type so the shared networkTask performs a search and not an add.
		mPage = page;
		type = MESSAGE_SEND;
		new Thread(networkTask).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comeback:
			// The empty result intent is returned only after a successful add.
			if(change){
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.search_bar_text_search:
			// A blank query is ignored; dropping the adapter and resetting the page makes the
			// results start again at page 1.
			if(!TextUtils.isEmpty(text.getText().toString().trim())){
				type = MESSAGE_SEND;
				if(mAdapter != null){
					mAdapter = null;
					mPage = 1;
				}
				key = text.getText().toString().trim();
				bar.setVisibility(View.VISIBLE);
				new Thread(networkTask).start();
			}
			break;
		case R.id.search_bar_text_clean:
			text.setText("");
			break;
		}
	}

	/**
	 * Called by StockAddAdapter's add button; the code is stored in a field for addStock to read
	 * on the new thread.
	 */
	public void addMyattentionStock(StockData data) {
		addStockCode = data.mCode;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String value = addStock();
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("value", value);
				msg.what = MESSAGE_ADD;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}	

	/**
	 * The code is placed in the URL without encoding, and var=1 is always sent.
	 */
	private String addStock() {
		String url = "http://203.0.113.1:8868/miaocai?opt=zxgadd"
				+ "&userid=" + mUser.userid + "&code=" + addStockCode + "&var=1"
				+ "&s=YOUR_SIGN_KEY";
		return HttpRequestUtil.RequestGet(url);
	}

	/**
	 * Drops the result list and the adapter before the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		if(list != null){
			list.clear();
			list = null;
		}
		mAdapter = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When change is set, RESULT_OK is recorded first; super still handles the back key as
		// well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(change){
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
			} 
		}
		return super.onKeyDown(keyCode, event);
	}

}
