/*
 * Shows either analyst text or a list of opinions for one stock passed in the intent, with a
 * title-bar button that adds the stock to the home items. `onCreate` chooses the mode from the
 * "mid" extra and posts start-up codes to `handler`. `handleMessage` fills the opinion list from
 * 5253 replies. It shows or hides the add button from home item lists (2033 as a bare list, 5273
 * as a `ResponseData`). `onClick` adds the stock, saves and syncs an add record, and, for a
 * logged-in user, sends a 5274 request.
 */
package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.model.Opinion;
import com.wellato.android.yocai.model.StockData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SelectStockAnalysisAct extends AbsHome implements View.OnClickListener {
	private Handler handler = new MessageHandler(this);
	private ImageView titleBarButton;
	/**
	 * Read from the "data" extra in `onCreate` and dereferenced without a null check in
	 * `updateButtonVisibility`, `onClick` and the 103/109 branch.
	 */
	StockData stock;
	/**
	 * 0, the default when "mid" is absent, skips both display branches in `onCreate`.
	 */
	private int moduleId;
	private ListView listView;
	private OpinionAdapter adapter;

	/**
	 * Scans for an item with the same code; `TextUtils.equals` treats two nulls as equal. A match
	 * hides and disables the button, no match shows and enables it.
	 */
	private void updateButtonVisibility(ArrayList<HomeItem> items) {
		boolean exist = false;
		for (HomeItem item : items) {
			if (TextUtils.equals(stock.code, item.code)) {
				exist = true;
				break;
			}
		}
		if (exist) {
			titleBarButton.setClickable(false);
			titleBarButton.setVisibility(View.GONE);
		} else {
			titleBarButton.setClickable(true);
			titleBarButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stable split: items whose group equals the fixed value come first, the rest after, each
	 * keeping their order. E.g. [A(other), B(fixed), C(other)] becomes [B, A, C].
	 */
	private static ArrayList<Opinion> sortFavoritesFirst(ArrayList<Opinion> data) {
		int count = data.size();
		ArrayList<Opinion> rtn = new ArrayList<Opinion>(count);
		for (Opinion item : data) {
			if (TextUtils.equals(item.group, "\u5999\u8d22")) {
				rtn.add(item);
			}
		}
		for (Opinion item : data) {
			if (!TextUtils.equals(item.group, "\u5999\u8d22")) {
				rtn.add(item);
			}
		}
		return rtn;
	}

	/**
	 * 請求首頁已添加的項目，用於判斷是否顯示添加按鈕
	 */
	static void requestHomeItems(SelectStockAnalysisAct act) {
		// The matching case 2033 in `handleMessage` reads `msg.obj` as a bare list, not a
		// `ResponseData`.
		Message request = Message.obtain(null, 2033, null);
		act.getDataManager().send(request);
	}

	@Override
	public final void handleMessage(Message msg) {
		// Hidden for every incoming message, including codes the switch ignores.
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		switch (msg.what) {
			case 2033: {
				ArrayList<HomeItem> items = (ArrayList<HomeItem>) msg.obj;
				// A null or empty home list has nothing to match, so the button is offered.
				if (items != null && items.size() > 0) {
					updateButtonVisibility(items);
				} else {
					titleBarButton.setClickable(true);
					titleBarButton.setVisibility(View.VISIBLE);
				}
				break;
			}
	
			case 5253: {
				ResponseData response = (ResponseData) msg.obj;
				if ((response != null) && TextUtils.equals(response.code, "200") && (response.data != null)) {
					ArrayList<Opinion> data = (ArrayList<Opinion>) response.data;
					int count = data.size();
					if (count > 0) {
						// The first non-empty reply creates and attaches the adapter; later ones
						// refresh it with the `false` flag. A reply that is not a success changes
						// nothing and shows no toast.
						if (adapter == null) {
							adapter = new OpinionAdapter(SelectStockAnalysisAct.this, sortFavoritesFirst(data));
							if (listView != null) {
								listView.setAdapter(adapter);
							}
						} else {
							adapter.refresh(sortFavoritesFirst(data), false);
						}
					} else
						ToastUtil.show(R.string.data_null);
				}
				break;
			}
	
			case 5273: {
				ResponseData response = (ResponseData) msg.obj;
				if ((response != null) && TextUtils.equals(response.code, "200") && (response.data != null)) {
					ArrayList<HomeItem> data = (ArrayList<HomeItem>) response.data;
					if (data.size() > 0) {
						updateButtonVisibility(data);
					} else {
						titleBarButton.setClickable(true);
						titleBarButton.setVisibility(View.VISIBLE);
					}
				} else {
					titleBarButton.setClickable(true);
					titleBarButton.setVisibility(View.VISIBLE);
				}
				break;
			}
	
			// Unhandled codes are dropped, not passed to the superclass.
			default: {
			}
		}

	}

	@Override
	protected final void setupContent(FrameLayout content) {
		setContentView(R.layout.act_select_stock_analysis);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_title_bar_btn:
			StockData stockData = stock;
			// Checks `HomeManager` again, so a stale visible button cannot add a duplicate.
			if (HomeManager.getInstance().contains(stockData.code)) {
				ToastUtil.show(R.string.add_to_home_failed2_already_exist);
			} else {
				ToastUtil.show(R.string.add_success);
				titleBarButton.setVisibility(View.GONE);
				// The stock code serves as both code and id, and the name as both title and name;
				// it is sent as 2023 with type 8.
				HomeItem homeRequest = new HomeItem();
				homeRequest.code = stockData.code;
				homeRequest.title = stockData.name;
				homeRequest.name = stockData.name;
				homeRequest.id = stockData.code;
				homeRequest.desc = "";
				Message request = Message.obtain(null, 2023, homeRequest);
				RequestParams.put("type", 8, request);
				getDataManager().send(request);

				String code = stockData.code;
				// One date string feeds both `saveAddRecord` and `syncAddRecord`, so the saved and
				// synced records share it.
				String date = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA).format(new Date(System.currentTimeMillis()));
				DataManager.saveAddRecord(date, code, getDataManager());
				DataManager.syncAddRecord(date, code, getDataManager());
			}

			{
				// Runs on every button click, even when the stock was already present, but only
				// for a logged-in user.
				String code = stock.code;
				UserInfo user;
				user = UserManager.getInstance(getApplicationContext()).getCurrentUser();
				if (user != null) {
					Message request = Message.obtain(null, 5274, null);
					RequestParams.put("account", user.account, request);
					RequestParams.put("opttype", "0", request);
					RequestParams.put("code", code, request);
					getDataManager().send(request);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarVisible(false);
		stock = (StockData) getIntent().getSerializableExtra("data");
		moduleId = getIntent().getIntExtra("mid", 0);

		handler.sendEmptyMessage(1048593);

		titleBarButton = (ImageView) findViewById(R.id.tab_title_bar_btn);
		titleBarButton.setOnClickListener(this);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setDividerHeight(0);
		listView.setDivider(getResources().getDrawable(android.R.color.transparent));
		listView.setSelector(android.R.color.transparent);

		// Modules 103 and 109 show `stock.analysis` as plain text with the list hidden. Any other
		// non-zero module shows the list title, hides the text and posts 1048592 to `handler`.
		if (moduleId != 0) {
			switch (moduleId) {
			case 109:
			case 103: {
				((TextView) findViewById(R.id.tab_title_bar_title)).setText("分析师观点");
				listView.setVisibility(View.GONE);
				findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				findViewById(R.id.analysis_text).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.analysis_text)).setText(stock.analysis);
				break;
			}

			default: {
				((TextView) findViewById(R.id.tab_title_bar_title)).setText("智能简评");
				findViewById(R.id.analysis_text).setVisibility(View.GONE);
				handler.sendEmptyMessage(1048592);
			}
			}
		}
	}

}
