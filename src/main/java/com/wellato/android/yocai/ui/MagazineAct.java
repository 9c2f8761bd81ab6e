/*
 * Lists the weibo magazine feed through repeated 5101 requests. The first successful response is
 * kept as the category list, and it fills a spinner that replaces the title when it has more than
 * one entry. Each later response fills the list adapter, and the sortOrder of its last item is
 * sent with the next request. Tapping an item opens the weibo list for its name when a sina token
 * is stored, and the account manager otherwise. A static instance is set in onCreate and cleared
 * in onDestroy.
 */
package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;
import com.wellato.android.yocai.weibo.ui.AccountManagerAct;
import com.wellato.android.yocai.weibo.ui.WeiboListAct;

import java.util.ArrayList;

public class MagazineAct extends AbsListHome implements PageListener {

	/** categories from the first response, shown in the spinner */
	public ArrayList categories;
	
	MagazineAdapter adapter23;
	
	View progressBar;

	public int selectedPosition = 0;
	
	/**
	 * Sent as sorder; starts at 0 and then takes the sortOrder of the last item of each item
	 * response.
	 */
	int sortOrder = 0;
	
	String feedCode = "weibo";

	private Spinner categorySpinner;

	private static MagazineAct instance = null;
	
	private void requestByCode(String code){
		// The reply comes back through handleMessage or handleError under what 5101.
		final Message msg = Message.obtain(null, 5101);
		RequestParams.put("fcode", code, msg);
		RequestParams.put("sorder", sortOrder, msg);
		getDataManager().send(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		initTitleBar();	
		((TextView)findViewById(R.id.act_list_title)).setText(R.string.home_package_wei_magazine);		
		setTitleBarVisible(false);
		progressBar = findViewById(R.id.act_list_progressbar);
		
		categorySpinner = (Spinner)findViewById(R.id.list_spinner);
		categorySpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
		requestByCode(feedCode);		
	}

	@Override
	protected void onDestroy() {
		categorySpinner = null;
		progressBar = null;
		super.onDestroy();
		instance = null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5101:
			progressBar.setVisibility(View.GONE);
			final ResponseData response = (ResponseData) msg.obj;
			if (response != null && TextUtils.equals(response.code, "200")
					&& response.data != null) {
				ArrayList<MenuItem2> list = (ArrayList<MenuItem2>) response.data;
				// The first successful response only fills the categories. A first response with
				// no items still sets categories to that empty list, so every later response goes
				// to the item branch.
				if (categories == null) {
					categories = list;
					// With a single category the title text stays visible and the spinner is not
					// shown.
					if (list.size() > 1) {
						final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
								R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(R.layout.simple_list_item_single_choose);
						for (final MenuItem2 item : list) {
							adapter.add(item.name);
						}

						final TextView headerText = ((TextView) findViewById(R.id.act_list_title));
						headerText.setVisibility(View.GONE);
						
						categorySpinner.setAdapter(adapter);
						categorySpinner.setVisibility(View.VISIBLE);
					}
				} else {
					if (list.size() > 0) {
						 sortOrder = ((MenuItem2) (list.get(list.size() - 1))).sortOrder;
					}
					// The adapter and its page listener are created on the first item response;
					// each later response goes to it through setItems.
					if (adapter23 == null) {	
						adapter23 = new MagazineAdapter();
						adapter23.setPageListener(this);
						getListView().setAdapter(adapter23);
					}
					adapter23.setItems(list);
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				}

			} else {
				ToastUtil.show(R.string.data_null);
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}

	@Override
	public void loadPage(int index) {
		// The index is ignored: each call repeats the request with the same feedCode and the
		// current sortOrder.
		requestByCode(feedCode);
	}

	@Override
	protected void setupContent(FrameLayout parent) {
        final View content = getLayoutInflater().inflate(R.layout.act_list, null);
        parent.addView(content, fullScreenParams); 
	}

	private OAuthToken weiboAccount;
	
	@Override
	protected void onListItemClick(ListView l, View v, int position) {
		// An empty or missing adapter ignores the tap.
		if (adapter23 != null && !adapter23.isEmpty()) {
			final MenuItem2 item = (MenuItem2) adapter23.getItem(position);
			if (item != null) {
				weiboAccount = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
				if(weiboAccount != null){
					WeiboListAct.start(this, item.name, WeiboPlatform.sina);
				}else{
					AccountManagerAct.startAccountManager(this, WeiboPlatform.sina);
				}
			}
		}
	}

	@Override
	public void handleError(Message msg) {
		switch (msg.what) {

		case 5101:
			ToastUtil.show(R.string.network_error);
			progressBar.setVisibility(View.GONE);
			break;
			
		// 2002 failures are dropped without a toast and without the superclass handling.
		case 2002:
			break;

		default:
			super.handleError(msg);
		}

	}
}
