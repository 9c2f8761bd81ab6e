/*
 * Lists the comments on, or reposts of, one post, chosen by the "key" extra ("Comment" or anything
 * else). onCreate reads the extras and the token, then calls loadWeibo, which sends the first-page
 * request and sets the title. The refresh button's listener and reload call loadWeibo again.
 * showComments hides the refresh button and progress bar, creates the adapter once with load-more
 * wired to loadPage, and appends each page. Sina pages by number; tencent pages by the pageCursor
 * and sinceId strings.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.listener.OnLoadMoreListener;
import com.wellato.android.yocai.weibo.SinaWeiboApi;
import com.wellato.android.yocai.weibo.TencentWeiboApi;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

import java.util.ArrayList;

public class CommentListAct extends ListActivity implements OnLoadMoreListener {
	@Override
	public final void loadPage(int page) {
		// Sina uses the page argument. Tencent ignores it and sends the current pageCursor and
		// sinceId, which are "1" and "0" after the first load.
		switch (weiboType) {
		case sina:
			if (commentMode.equals("Comment"))
				SinaWeiboApi.getComments(requestHelper, weiboId, page, oauthAccount);
			else
				SinaWeiboApi.getReposts(requestHelper, weiboId, page, oauthAccount);
			break;
		case tencent:
			if (commentMode.equals("Comment"))
				TencentWeiboApi.getComments(requestHelper, weiboId, pageCursor, sinceId, "0", oauthAccount);
			else
				TencentWeiboApi.getReposts(requestHelper, weiboId, pageCursor, sinceId, "0", oauthAccount);
			break;
		}

	}

	WeiboListAdapter listAdapter;
	/**
	 * Package-private and starting at "0", so other classes in the package can update it.
	 */
	String sinceId = "0";
	Button refreshButton;
	private String pageCursor = "0";
	String maxId = "0";
	ApiResponse pageAdapter;
	private OAuthToken oauthAccount;
	ArrayList commentItems = new ArrayList();
	RequestSender requestHelper = RequestSender.getInstance(new CommentListCallback(this));
	WeiboPlatform weiboType;
	private TextView titleView;
	private String weiboId;
	private String commentMode;

	/**
	 * The parameter shadows the field. reload passes it through from outside.
	 */
	private void loadWeibo(WeiboPlatform weiboType) {
		if (weiboType == WeiboPlatform.sina) {
			if (commentMode.equals("Comment")) {
				SinaWeiboApi.getComments(requestHelper, weiboId, 1, oauthAccount);
				titleView.setText(R.string.weibo_comment_list);
			} else {
				SinaWeiboApi.getReposts(requestHelper, weiboId, 1, oauthAccount);
				titleView.setText(R.string.weibo_reweibo_list);
			}
		} else {
			// Reset so each tencent first-page load, including a refresh, asks for cursor "0".
			pageCursor = "0";
			if (commentMode.equals("Comment")) {
				TencentWeiboApi.getComments(requestHelper, weiboId, pageCursor, sinceId, "0", oauthAccount);
				titleView.setText(R.string.weibo_comment_list);
			} else {
				TencentWeiboApi.getReposts(requestHelper, weiboId, pageCursor, sinceId, "0", oauthAccount);
				titleView.setText(R.string.weibo_reweibo_list);
			}
			// Set after the first-page tencent request goes out with "0", so loadMore sends "1";
			// a later reload resets it to "0" first.
			pageCursor = "1";
		}

	}

	/**
	 * Static entry point that lets package classes rerun the first-page load.
	 */
	static void reload(CommentListAct act, WeiboPlatform weiboType) {
		act.loadWeibo(weiboType);
	}

	/**
	 * page is used only when the adapter is first created; later calls just append.
	 */
	public final void showComments(ArrayList c, int page) {
		refreshButton.setVisibility(View.GONE);
		findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
		if (listAdapter == null) {
			listAdapter = new WeiboListAdapter(page);
			listAdapter.setOnLoadMoreListener(this);
			getListView().setAdapter(listAdapter);
		}
		listAdapter.addItems(c);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weibo_list);
		weiboId = (String) getIntent().getSerializableExtra("id");
		weiboType = (WeiboPlatform) getIntent().getSerializableExtra("TYPE");
		commentMode = (String) getIntent().getSerializableExtra("key");
		// Defaults to true, so a direct launch shows the title bar; CommentAndreAct passes false.
		if (getIntent().getBooleanExtra("show_title", true))
			findViewById(R.id.weibo_list_title).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.weibo_list_title).setVisibility(View.GONE);
		oauthAccount = OAuthManager.getInstance().getToken(weiboType);
		titleView = (TextView) findViewById(R.id.weibo_title);
		refreshButton = (Button) findViewById(R.id.act_weibo_list_refresh);
		// titleView must be assigned before this call, because loadWeibo sets its text.
		loadWeibo(weiboType);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
	}
}
