/*
 * Shows the signed-in account's friends for one weibo platform, one page at a time. onCreate reads
 * the intent extras and the stored token, then sends the page-1 request through requestHelper.
 * showAccounts is static and takes the activity as an argument; it renders each loaded page. The
 * adapter it builds calls loadPage for later pages. onDestroy releases the sender and drops the
 * adapter.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.listener.OnLoadMoreListener;
import com.wellato.android.yocai.weibo.SinaWeiboApi;
import com.wellato.android.yocai.weibo.TencentWeiboApi;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthSinaAccount;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

import java.util.ArrayList;

/**
 * Lists the friends of the signed-in account on the platform given by the "weibo_type" extra. Page
 * 1 is requested in onCreate and later pages through loadPage.
 */
public class AccountListAct extends ListActivity implements OnLoadMoreListener {
	protected String keyValue;
	AccountListAdapter accountAdapter;
	/**
	 * Built at field initialisation with a callback that holds this activity. onDestroy releases
	 * it.
	 */
	RequestSender requestHelper = RequestSender.getInstance(new AccountListCallback(this));
	private WeiboPlatform weiboType;
	private OAuthToken oauthAccount;

	// Hides the progress bar, creates the adapter on first use and puts the loaded accounts into it.
	static void showAccounts(AccountListAct act, ArrayList list, int page, boolean replace) {
		act.findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
		if (act.accountAdapter == null) {
			act.accountAdapter = new AccountListAdapter(page);
			act.accountAdapter.setOnLoadMoreListener(act);
			// This empty StringBuffer is handed only to the item click listener.
			StringBuffer buffer = new StringBuffer();
			act.getListView().setOnItemClickListener(new AccountItemClickListener(act, buffer));
			act.getListView().setAdapter(act.accountAdapter);
		}
		if (replace) {
			act.accountAdapter.replaceItems(list);
		} else {
			act.accountAdapter.addItems(list);
		}
	}

	@Override
	public final void loadPage(int page) {
		// A platform other than sina or tencent sends no request. The sina call needs the user id,
		// so the token must be an OAuthSinaAccount or the cast throws ClassCastException.
		switch (weiboType) {
		case sina:
			SinaWeiboApi.getFriends(requestHelper, ((OAuthSinaAccount) oauthAccount).getUserId(), page, oauthAccount);
			break;
		case tencent:
			TencentWeiboApi.getFriends(requestHelper, page, oauthAccount);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weibo_list);
		keyValue = getIntent().getStringExtra("key");
		// If the extra is missing, weiboType is null and the switch below throws
		// NullPointerException.
		weiboType = (WeiboPlatform) getIntent().getSerializableExtra("weibo_type");
		oauthAccount = OAuthManager.getInstance().getToken(weiboType);
		TextView title = (TextView) findViewById(R.id.weibo_title);
		title.setText(R.string.weibo_accout_list);

		switch (weiboType) {
		case sina:
			SinaWeiboApi.getFriends(requestHelper, ((OAuthSinaAccount) oauthAccount).getUserId(), 1, oauthAccount);
			break;
		case tencent:
			TencentWeiboApi.getFriends(requestHelper, 1, oauthAccount);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy so the sender lets go of the callback that references
		// this activity.
		requestHelper.release();
		accountAdapter = null;
		super.onDestroy();
	}

}
