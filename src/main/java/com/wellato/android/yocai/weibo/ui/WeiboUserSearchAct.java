/*
 * Searches weibo users whose names match the "key" intent extra, on the platform given by the
 * "weibo_type" extra, and lists them. onCreate reads the OAuth token once and fetches page 1
 * immediately; the adapter calls loadPage for later pages. Results come back through a
 * UserResultCallback tied to this activity, which passes them to showUsers. Tapping a user opens
 * that user's post list.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.api.ApiResponse;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.listener.OnLoadMoreListener;
import com.wellato.android.yocai.weibo.SinaWeiboApi;
import com.wellato.android.yocai.weibo.TencentWeiboApi;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.model.WeiboUser;
import com.wellato.android.yocai.weibo.oauth.OAuthManager;
import com.wellato.android.yocai.weibo.oauth.OAuthToken;

import java.util.ArrayList;

public class WeiboUserSearchAct extends ListActivity implements OnLoadMoreListener {
	AccountListAdapter adapter;
	private String keyword;
	private WeiboPlatform weiboType;
	private OAuthToken oauthToken;
	RequestSender requestTask = RequestSender.getInstance(new UserResultCallback(this));
	ApiResponse response;
	ArrayList userList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weibo_list);
		
		keyword = getIntent().getStringExtra("key");
		weiboType = (WeiboPlatform)getIntent().getSerializableExtra("weibo_type");
		// Read once here; fetchPage passes this same token with every page request.
		oauthToken = OAuthManager.getInstance().getToken(weiboType);
		TextView titleView = (TextView) this.findViewById(R.id.weibo_title);
		titleView.setText(R.string.weibo_accout_list);
		fetchPage(1);
	}

	@Override
	protected void onDestroy() {
		requestTask.release();
		// Clears the cached list before dropping the reference.
		if(userList!=null){
			userList.clear();
			userList = null;
		}
		adapter = null;
		super.onDestroy();
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		WeiboUser  user = (WeiboUser)adapter.getItem(position);
		// A Sina user's post list is opened by user id, a Tencent user's by user name.
		if(weiboType==WeiboPlatform.sina){
			WeiboListAct.start(this, user.getUserId(), weiboType);
		}else{
			WeiboListAct.start(this, user.getName(), weiboType);
		}
	}
	
	@Override
	public final void loadPage(int page) {
		WeiboPlatform weiboPlatform = weiboType;
		fetchPage(page);
	}
	
	private void fetchPage(int page) {
		// Only sina and tencent send a request; any other platform leaves the list as it is.
		switch (weiboType) {
		case sina:
			SinaWeiboApi.searchUsers(requestTask, keyword, page, oauthToken);
			break;
			case tencent:
				TencentWeiboApi.searchUsers(requestTask, keyword, page, oauthToken);
				break;
		default:
			break;
		}
	}

	// 显示搜索到的用户列表
	final void showUsers(ArrayList list, int displayType) {
		findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
		// displayType takes effect only for the first page, because the adapter is built once and
		// then reused.
		if (adapter == null) {
			adapter = new AccountListAdapter(displayType);
			adapter.setOnLoadMoreListener(this);
			getListView().setAdapter(adapter);
		}
		adapter.addItems(list);
	}

}
