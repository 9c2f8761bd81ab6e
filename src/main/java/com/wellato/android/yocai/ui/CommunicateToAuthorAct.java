/*
 * Shows the replies posted for one stock model and lets a logged-in user ask its author a
 * question. onCreate reads the model from the "stockModelSelectResult" extra. Every onResume sends
 * a list request tagged 5231 through requestClient, and handleMessage puts the returned list into
 * ReplyAdapter. Tapping the ask view opens a dialog, or the login screen if there is no current
 * user. Its publish button calls sendQuestion, which sends a request tagged 5221 through
 * getDataManager(); a result of "0" closes the dialog. onCreate must run before onResume or
 * sendQuestion, since both read stockModelSelection.
 */
package com.wellato.android.yocai.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.usercenter.UserLoginNewAct;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public class CommunicateToAuthorAct extends AbsListHome implements View.OnClickListener {

	private ListView listView8;

	private ReplyAdapter replyAdapter;

	/**
	 * The intent must carry this extra: onResume and sendQuestion read its id as "mid" without a
	 * null check.
	 */
	private StockModel stockModelSelection;
	/**
	 * forumId and pageNo never change here, so every list request asks for page 1 of forum 0.
	 */
	private int forumId = 0;
	private int pageNo = 1;
	/**
	 * handleMessage fills the list only while this is 1, and the same value is sent as "ctype" in
	 * both requests.
	 */
	private int contentType = 1;

	private RequestSender requestClient;

	@Override
	public final void handleMessage(Message message) {
		// Each reply is handled only when its code is "200" and it has data; any other reply is
		// dropped without a toast.
		switch (message.what) {
		case 5221:
			ResponseData data = (ResponseData) message.obj;
			if (data != null && TextUtils.equals(data.code, "200")
					&& data.data != null) {
				String result = (String) data.data;
				// Only the string "0" counts as success: the dialog closes and the success toast
				// shows. Any other value keeps the dialog open, so the user can edit and publish
				// again.
				if ("0".equals(result)) {
					askDialog.dismiss();
					ToastUtil.show(R.string.select_stock_model_ask_seccess);
				} else {
					ToastUtil.show(R.string.select_stock_model_ask_failed);
				}
			}
			break;
		case 5231:
			ResponseData data2 = (ResponseData) message.obj;
			if (data2 != null && TextUtils.equals(data2.code, "200")
					&& data2.data != null) {
				ArrayList data3 = (ArrayList) data2.data;
				if (contentType == 1) {
					// The adapter is built on the first list reply and reused after that.
					if (replyAdapter == null) {
						replyAdapter = new ReplyAdapter(
								CommunicateToAuthorAct.this,
								CommunicateToAuthorAct.this, data3);
						listView8.setAdapter(replyAdapter);
					} else {
						// Clearing first makes the list show only the latest reply, not the old
						// rows plus the new ones.
						replyAdapter.getData().clear();
						replyAdapter.setData(data3, false);
					}
				}

			}
			break;
		}

	}

	/**
	 * Apart from account, content, model id and content type, every parameter is fixed. The
	 * request is tagged 5221, which
	 * handleMessage treats as the answer to a question.
	 */
	protected final void sendQuestion(UserInfo userInfo, String questionContent) {
		Message message = Message.obtain(null,
				5221, null);
		RequestParams.put("opttype", "0", message);
		RequestParams.put("fid", "0", message);
		RequestParams.put("ctype", String.valueOf(contentType), message);
		RequestParams.put("account", userInfo.account, message);
		RequestParams.put("mid", String.valueOf(stockModelSelection.id), message);
		RequestParams.put("result", "10", message);
		RequestParams.put("content", questionContent, message);
		getDataManager().send(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communicate_to_author_title_ask:
			// A null current user is treated as not logged in.
			UserInfo userInfo = UserManager.getInstance((Context) this).getCurrentUser();
			if (userInfo != null) {
				// A new dialog is built on each tap and replaces the one in askDialog, so dismiss
				// calls reach the newest dialog.
				askDialog = new AlertDialog.Builder(this)
						.create();

				// The custom layout is set after show(), because showing an AlertDialog installs
				// its own layout into the window and would replace content set earlier.
				askDialog.show();
				Window askWindow = askDialog.getWindow();
				askWindow
						.setContentView(R.layout.item_strategy_dialog_publish_reply);
				EditText editText = (EditText) askWindow
						.findViewById(R.id.item_strategy_dialog_publish_content);
				editText.setHint("请输入您的问题(150字之内)");
				askWindow.findViewById(R.id.item_strategy_dialog_publish_record)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
							}
						});
				askWindow.findViewById(R.id.item_alert_dialog_view_close)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								CommunicateToAuthorAct.this.askDialog.dismiss();

							}
						});

				askWindow.findViewById(R.id.item_strategy_dialog_publish_publish)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								EditText questionContent = (EditText) askWindow
										.findViewById(R.id.item_strategy_dialog_publish_content);
								// The trimmed text is sent as it is, even when it is empty.
								String questionContentString = questionContent
										.getText().toString().trim();
								sendQuestion(userInfo, questionContentString);
							}

						});
			} else {
				Intent intent = new Intent(CommunicateToAuthorAct.this,
						UserLoginNewAct.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setTitleBarVisible(false);
		stockModelSelection = (StockModel) getIntent().getSerializableExtra(
				"stockModelSelectResult");

		listView8 = (ListView) findViewById(R.id.communicate_to_author_list);
		((TextView) findViewById(R.id.communicate_to_author_title_name))
				.setText("对话作者");
		((TextView) findViewById(R.id.communicate_to_author_title_ask))
				.setText("提问");
		findViewById(R.id.communicate_to_author_title_ask).setOnClickListener(
				this);
		// The activity itself is passed as the listener for replies to requests sent through
		// requestClient.
		requestClient = RequestSender.getInstance((MessageListener) this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is requested again each time the screen comes back to the front, for example
		// after returning from the login screen.
		Message message = Message.obtain(null,
				5231, null);
		RequestParams.put("limit", "30", message);
		RequestParams.put("mid", String.valueOf(stockModelSelection.id), message);
		RequestParams.put("ctype", String.valueOf(contentType), message);
		RequestParams.put("fid", String.valueOf(forumId), message);
		RequestParams.put("page", String.valueOf(pageNo), message);
		requestClient.send(message);
	}

	/**
	 * Set in onClick and dismissed by the close button or by a successful 5221 reply.
	 */
	AlertDialog askDialog;

	@Override
	protected final void setupContent(FrameLayout frameLayout) {
		frameLayout.addView(
				getLayoutInflater().inflate(R.layout.act_comunicate_to_author,
						null), super.fullScreenParams);
	}
}
