/*
 * Lists posts from Sina or Tencent, either one user's timeline or the account's home timeline, and
 * opens a detail screen on tap. onCreate reads the user identity and platform from one of two
 * intent shapes, checks for a token and loads page 1. Later pages are requested through loadPage
 * when the adapter asks for them. Requests go through a RequestSender whose listener wraps this
 * activity, and batches reach the list through showWeibos.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.weibo.SinaWeiboApi;
import com.wellato.android.yocai.weibo.TencentWeiboApi;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.model.Weibo;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

import java.util.ArrayList;

public class WeiboListAct extends ListActivity implements PageListener {
	private TextView titleView;
	private String title;
	MessageListAdapter adapter;
	private boolean showTitle;
	RequestSender requestHelper;
	private OAuthToken account;
	private String identity;
	WeiboPlatform platform;
	private String sinceId = "0";
	String maxId = "0";

	public WeiboListAct() {
		// The sender reports to an ItemClickListener built around this activity, not to the
		// activity itself.
		requestHelper = RequestSender.getInstance(new ItemClickListener(this));
	}

	public static void start(Activity activity, String string,
			WeiboPlatform weiboMessageCategory) {
		Intent intent = new Intent(activity, WeiboListAct.class);
		intent.putExtra("key", string);
		intent.putExtra("TYPE", weiboMessageCategory);
		activity.startActivity(intent);
	}

	/**
	 * A non-null identity selects the user timeline and null the home timeline, and the token is
	 * fetched again on every call. Sina uses nextPage; Tencent ignores it and sends sinceId and
	 * maxId.
	 */
	public final void loadPage(int nextPage) {
		if (identity != null) {
			if (platform == WeiboPlatform.sina) {
				account = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
				SinaWeiboApi.loadUserTimeline(requestHelper, identity, nextPage, account);
			} else {
				account = OAuthManager.getInstance().getToken(WeiboPlatform.tencent);
				TencentWeiboApi.loadUserTimeline(requestHelper, sinceId, maxId, identity,
						account);
				// After the first Tencent request sinceId becomes "1", so only the first call
				// sends "0".
				sinceId = "1";
			}
		} else {
			if (platform == WeiboPlatform.sina) {
				account = OAuthManager.getInstance().getToken(WeiboPlatform.sina);
				SinaWeiboApi.loadTimeline(requestHelper, nextPage, account);
			} else {
				account = OAuthManager.getInstance().getToken(WeiboPlatform.tencent);
				TencentWeiboApi.loadTimeline(requestHelper, sinceId, maxId, account);
				sinceId = "1";
			}
		}
	}

	public final void loadMore(int nextPage) {
		loadPage(nextPage);
	}

	protected final void showWeibos(ArrayList weibos) {
		// The first batch builds the adapter, wires paging back to this activity and hides the
		// progress bar; later batches only append.
		if (adapter == null) {
			adapter = new MessageListAdapter(this);
			getListView().setAdapter(adapter);
			adapter.setPageListener(this);
			findViewById(R.id.act_item_list_progressbar)
					.setVisibility(View.GONE);
		}
		adapter.addItems(weibos);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weibo_list);
		// The open action carries plain string extras and names the platform by its enum name, so
		// a name matching neither leaves platform null. This path never sets showTitle, so it
		// stays false and the title bar is hidden.
		if (TextUtils.equals(getIntent().getAction(),
				"com.wellato.android.yocai.ACTION_OPEN_WEIBO")) {
			identity = getIntent().getStringExtra("identity");
			String s = getIntent().getStringExtra("type");
			if (TextUtils.equals(s, WeiboPlatform.sina.name())) {
				platform = WeiboPlatform.sina;
			} else if (TextUtils.equals(s, WeiboPlatform.tencent.name())) {
				platform = WeiboPlatform.tencent;
			}
		} else {
			identity = (String) getIntent().getSerializableExtra("key");
			platform = (WeiboPlatform) getIntent().getSerializableExtra("TYPE");
			// The other intent shape shows the title unless the caller passes false.
			showTitle = getIntent().getBooleanExtra("show_title", true);
			title = getIntent().getStringExtra("title");
		}
		if (!showTitle) {
			findViewById(R.id.weibo_list_title).setVisibility(View.GONE);
		} else if (title != null) {
			titleView = (TextView) findViewById(R.id.weibo_title);
			titleView.setText(title);
		}
		account = OAuthManager.getInstance().getToken(platform);
		if (account == null) {
			// A missing token sends the user to the account manager of this platform (Sina when
			// none is given), and this screen closes.
			AccountManagerAct.startAccountManager(this, platform != null ? platform : WeiboPlatform.sina);
			finish();
		} else {
			loadPage(1);
		}
	}

	protected void onListItemClick(ListView listview, View view, int position,
			long id) {
		Weibo weibo = (Weibo) adapter.getItem(position);
		Intent intent = new Intent(this, WeiboDetailAct.class);
		intent.putExtra("key", weibo);
		// Platform is passed as TYPE, although the detail screen takes it from the post itself.
		intent.putExtra("TYPE", platform);
		startActivity(intent);
	}

}
