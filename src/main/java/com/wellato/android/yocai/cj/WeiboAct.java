/*
 * Shows a paged list of items for a feed code passed in the fcode extra. Each load sends request
 * 5101 with the feed code and sinceId, and a good reply sets sinceId to the last item's sortOrder
 * so the next page continues from there. Tapping an item opens that user's Sina Weibo list when a
 * token is stored, and otherwise opens the account manager.
 */
package com.wellato.android.yocai.cj;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.MagazineAdapter;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;
import com.wellato.android.yocai.weibo.ui.AccountManagerAct;
import com.wellato.android.yocai.weibo.ui.WeiboListAct;

import java.util.ArrayList;

/**
 * 分析师文章列表
 */
public class WeiboAct extends AbsListHome implements PageListener {

	private MagazineAdapter		weiboAdapter;
	private OAuthToken			authToken;
 
	private View				progressBar;
	/**
	 * Set in onCreate and cleared in onDestroy, so it refers to this screen only while it exists.
	 */
	private static WeiboAct		instance	= null;
	public int					pageCursor	= 0;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.findViewById(R.id.act_list_layout).setVisibility(View.GONE);
		setRefreshEnabled(false);

		progressBar = findViewById(R.id.act_list_progressbar);

		// Replaces the default "weibo" feed code with the extra, even when the extra is absent.
		feedCode = getIntent().getStringExtra("fcode");
		loadWeibo(feedCode);
	}

	/**
	 * Paging cursor sent as sorder: 0 for the first page, then the sortOrder of the last item
	 * received.
	 */
	private int	sinceId	= 0;

	/**
	 * Load Weibo Message
	 */
	private void loadWeibo(String feedCode) {
		Message message = Message.obtain(null, 5101);
		RequestParams.put("fcode", feedCode,message);
		RequestParams.put("sorder", sinceId, message);
		getDataManager().send(message);
	}

	@Override protected void onDestroy() {
		progressBar = null;
		super.onDestroy();
		instance = null;
	}

	private String	feedCode	= "weibo";
	/*
	 * listener for the list refresh event
	 */
	@Override public final void loadPage(int index) {
			// The page index is ignored; sinceId alone picks the next page.
			loadWeibo(feedCode);
	}

	@Override public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 5101:
				progressBar.setVisibility(View.GONE);
				ResponseData rData = (ResponseData) msg.obj;
				if (rData != null && TextUtils.equals(rData.code, "200")
						&& rData.data != null) {
					ArrayList arr = (ArrayList) rData.data;
					if (arr.size() > 0) {
						// An empty reply keeps the old cursor.
						sinceId = ((MenuItem2) arr.get(arr.size() - 1)).sortOrder;
					}
					// The adapter is created once and reports page requests back through loadPage.
					if (weiboAdapter == null) {
						weiboAdapter = new MagazineAdapter();
						weiboAdapter.setPageListener(this);
						getListView().setAdapter(weiboAdapter);
					}
					weiboAdapter.setItems(arr);
					
					findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
				} else {
					ToastUtil.show(R.string.data_null);
				}
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}

	@Override protected final void setupContent(FrameLayout leftLayout) {
		View child = getLayoutInflater().inflate(R.layout.act_list, null);
		leftLayout.addView(child, fullScreenParams);
	}

	@Override protected final void onListItemClick(ListView l, View v, int position) {
		if (weiboAdapter != null && !weiboAdapter.isEmpty()) {
			MenuItem2 item = (MenuItem2) weiboAdapter.getItem(position);
			if (item != null) {
				// A stored Sina token decides between opening the item's user list and sending the
				// user to sign in first.
				authToken = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
				if (authToken != null) {
					WeiboListAct.start(this, item.userId,
							WeiboPlatform.sina);
				} else {
					AccountManagerAct.startAccountManager(this,
							WeiboPlatform.sina);
				}
			}
		}
	}

	@Override 
	public final void handleError(Message msg)
	{
		switch (msg.what)
		{
			case 5101:
				// A failed load still hides the progress bar so the screen does not stay busy.
				ToastUtil.show(R.string.network_error);
				progressBar.setVisibility(View.GONE);
				break;
			default:
				super.handleError(msg);
				break;
		}

	}
}
