/*
 * Lists user reviews of one stock under three titles, one for each review type 0, 1 and 2. Each
 * title tap sets selectedTab and sends request 5202 for the stock's id. The reply is filtered by
 * selectedTab into the shared items list and shown through that tab's own adapter. The progress
 * bar is shown when a request is sent and hidden when a 5202 reply arrives.
 */
package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.model.AssessItem;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

/**
 * 用户点评
 */
public class UserAssessAct  extends AbsListHome implements
	View.OnClickListener {
	/**
	 * Shared by all three adapters. addMatching clears it and refills it.
	 */
	private ArrayList<AssessItem> items = new ArrayList<AssessItem>();
	private LinearLayout toUserTitle;
	private LinearLayout disclaimerTitle;
	private LinearLayout questionTitle;
	private TextView toUserText;
	private TextView disclaimerText;
	private TextView questionText;
	private UserAssessAdapter toUserAdapter;
	private UserAssessAdapter disclaimerAdapter;
	private UserAssessAdapter questionAdapter;
	
	private RequestSender assessManager;
	private StockModel stock;
	private int selectedTab = 0;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitleBar();
		showTitleButton(false);
		
		
		stock = (StockModel) getIntent().getSerializableExtra("stockModelUserAssess");
		// The cast assumes this activity implements MessageListener; replies then come back
		// through handleMessage.
		assessManager=RequestSender.getInstance((MessageListener) this);
		
		toUserTitle = (LinearLayout) findViewById(R.id.title_to_user);
		toUserTitle.setOnClickListener(this);
		
		questionTitle = (LinearLayout) findViewById(R.id.title_question_ask);
		questionTitle.setOnClickListener(this);
		
		disclaimerTitle = (LinearLayout) findViewById(R.id.title_disclaimer);
		disclaimerTitle.setOnClickListener(this);
		
		toUserText = (TextView) findViewById(R.id.tv_to_user);
		toUserText.setText(getResources().getString(
				R.string.user_assess_good));
		disclaimerText = (TextView) findViewById(R.id.tv_stock_disclaimer);
		disclaimerText.setText(getResources().getString(
				R.string.user_assess_pertinent));
		questionText = (TextView) findViewById(R.id.tv_question_ask);
		questionText.setText(getResources().getString(
				R.string.user_assess_bad));
		
		// Only the first title starts selected, which matches selectedTab 0.
		toUserTitle.setSelected(true);
		
		getListView().setVisibility(View.VISIBLE);
		findViewById(R.id.user_assess_table_title).setVisibility(View.VISIBLE);
		findViewById(R.id.stock_detail_webView).setVisibility(View.GONE);
		findViewById(R.id.stock_zoom_control).setVisibility(View.GONE);
		
		showUserGuide();
	}
	
	/**
	 * Keeps only entries whose type equals the selected tab, and puts them in items.
	 */
	private void addMatching(ArrayList<AssessItem> items0) {
		// Clearing first makes each reply replace the list instead of adding to it. Example: reply
		// types 0, 2, 0, 1 with selectedTab 1 leave one item, and an empty reply leaves items
		// empty.
		items.clear();
		for (final  AssessItem data : items0) {
			if(data.type == this.selectedTab){
				items.add(data);
			}
		}
	}
	
	private void showUserGuide(){

		findViewById(R.id.act_list_progressbar).setVisibility(View.VISIBLE);
		// Asks for up to 30 reviews of the stock on page page. All values are sent as strings, and
		// page stays 1 in this class.
		Message request = Message.obtain(null,
				5202, null);
		RequestParams.put("limit", "30", request);
		RequestParams.put("mid", String.valueOf(stock.id), request);
		RequestParams.put("page", String.valueOf(page), request);

		assessManager.send(request);
	
	}
	
	@Override
	public void onClick(View v) {
			// Every tap refetches the whole list, even for the tab already shown; filtering by
			// type happens when the reply arrives.
			switch (v.getId()) {
			case R.id.title_to_user:
				selectedTab = 0;

				break;
			case R.id.title_disclaimer:
				selectedTab = 1;

				break;
			case R.id.title_question_ask:
				selectedTab = 2;

				break;
		}
		
		showUserGuide();
	}
	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		
		case 5202:
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);

			ResponseData datar = (ResponseData) msg.obj;
			if (datar != null && TextUtils.equals(datar.code, "200")) {
				final  Object tarCookie = datar.data;
				if (tarCookie != null) {
					final ArrayList<AssessItem> returnList = (ArrayList<AssessItem>) tarCookie;
					// selectedTab is read when the reply arrives, not when the request was sent,
					// so a tap between the two filters the earlier reply by the newer tab.
					if (selectedTab == 0) {
						addMatching(returnList);
						// Each tab builds its own adapter on its first reply and swaps it into the
						// list. Later replies pass items to the existing adapter and set it again.
						if (toUserAdapter == null) {
							toUserAdapter = new UserAssessAdapter(
									this, this, items);
							getListView().setAdapter(toUserAdapter);
							
						}else {
							toUserAdapter.setItems(items, false);
							getListView().setAdapter(toUserAdapter);
						}
						
					}else if (selectedTab == 1) {
						addMatching(returnList);
						if (disclaimerAdapter == null) {
							disclaimerAdapter = new UserAssessAdapter(
									this, this, items);
							getListView().setAdapter(disclaimerAdapter);
						}else {
							disclaimerAdapter.setItems(items, false);
							getListView().setAdapter(disclaimerAdapter);

						}

					}else if (selectedTab == 2) {
						addMatching(returnList);
						if (questionAdapter == null) {
							questionAdapter = new UserAssessAdapter(
									this, this, items);
							getListView().setAdapter(questionAdapter);
						}else {
							questionAdapter.setItems(items, false);
							getListView().setAdapter(questionAdapter);
						}
					}
					
				}else {
					// A 200 reply without data, and any other reply below, both show data_null and
					// leave the list as it was.
					ToastUtil.show(R.string.data_null);
				}
			}else {
				ToastUtil.show(R.string.data_null);
			}
		default:
			break;
		}
	}
	@Override
	protected void setupContent(FrameLayout parent) {
		parent.addView(getLayoutInflater().inflate(R.layout.act_stock_detail, null),
				fullScreenParams);
	}
}
