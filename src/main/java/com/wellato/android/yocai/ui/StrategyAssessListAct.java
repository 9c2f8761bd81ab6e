/*
 * Shows the reviews of one strategy, which is passed in the data extra. The header shows its good,
 * middle and bad counts, and request 5234 fills the list page by page. The adapter calls loadPage
 * to set the page and request again, and each non-empty reply is appended to one AssessAdapter
 * that is created on the first reply.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class StrategyAssessListAct extends Activity implements View.OnClickListener, MessageListener,com.wellato.android.yocai.ui.listener.PageListener{
	
	/**
	 * 1-based page sent with each request; loadPage overwrites it.
	 */
	private int page = 1;
	private AssessAdapter adapter;
	private TextView goodView;
	private TextView pertinentView;
	private TextView badView;
	
	/**
	 * Must be present in the data extra, because its counts fill the header and its id keys every
	 * request.
	 */
	private com.wellato.android.yocai.model.StockInfo strategy;
	
	com.wellato.android.user.UserInfo userInfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_strategy_assess);
		this.strategy = (com.wellato.android.yocai.model.StockInfo)getIntent().getSerializableExtra("data");
		goodView = (TextView)findViewById(R.id.item_strategy_good);
		pertinentView = (TextView)findViewById(R.id.item_strategy_pertinent);
		badView = (TextView)findViewById(R.id.item_strategy_bad);
		
		goodView.setText("好评(" + strategy.goodCount +")");
		pertinentView.setText("中评(" + strategy.pertinentCount +")");
		badView.setText("差评(" + strategy.badCount +")");
		findViewById(R.id.item_alert_dialog_view_close).setOnClickListener(this);
		((ListView)findViewById(android.R.id.list)).setSelector(android.R.color.transparent);
		requestAssessList();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The adapter is cleared, released and dropped when the screen is destroyed.
		super.onDestroy();
		if(adapter != null){
			adapter.getData().clear();
			adapter.release();
			adapter = null;
		}
	}

	//刷新当前登录用户，返回是否已登录
	static boolean isLoggedIn(StrategyAssessListAct act){
		// Re-reads the current user on each call, so the result follows logins made elsewhere.
		act.userInfo = UserManager.getInstance((Context) act).getCurrentUser();
		return act.userInfo != null;
	}

	/**
	 * Requests up to 30 reviews for the current page, and the reply comes back to handleMessage as
	 * 5234.
	 */
	private void requestAssessList(){
		findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
		Message msg = Message.obtain(null,5234,null);
		RequestParams.put("id", strategy.id, msg);
		RequestParams.put("limit", "30", msg);
		RequestParams.put("page", String.valueOf(page), msg);
		RequestSender.getInstance(this).send(msg);
	}
	
	@Override
	public final void loadPage(int page) {
		this.page =  page;
		requestAssessList();
	}

	@Override
	public final void handleError(Message msg) {
		
	}
	
	/**
	 * The spinner is hidden for any reply before dispatch. A non-empty page creates the adapter on
	 * first use or is appended to it, and an empty page only shows a hint.
	 */
	@Override
	public final void handleMessage(Message msg) {
		findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		switch (msg.what) {
		case 5234:{
			com.wellato.android.yocai.data2.ResponseData dr = (com.wellato.android.yocai.data2.ResponseData)msg.obj;
			if(dr != null && TextUtils.equals(dr.code, "200") && dr.data != null){
				ArrayList list = (ArrayList)dr.data;
				if(list.size() > 0){
					if(adapter == null){
						adapter = new AssessAdapter(this,this);
						adapter.addData(list);
						adapter.setPageListener(this);
						((ListView)findViewById(android.R.id.list)).setAdapter(adapter);
					}else{
						adapter.addData(list);
					}
				}else{
					ToastUtil.show("暂时没有评价");
				}
			}else{
				ToastUtil.show(R.string.network_error);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The close button ends the screen.
		case R.id.item_alert_dialog_view_close: {
			finish();
			break;
		}
		default:
			break;
		}
	}
	

}
